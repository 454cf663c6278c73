package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.LogPresenter

internal object LogPresenterDefinition : (da.a_2, aa.a_2) -> LogPresenter {
    /**
     * A new LogPresenter is constructed on every invoke of this lambda.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): LogPresenter = LogPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null)
    )
}
