package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.Sr3_tkPresenter

internal object Sr3TkPresenterDefinition : (da.a_2, aa.a_2) -> Sr3_tkPresenter {
    /**
     * Argument order must follow the Sr3_tkPresenter constructor; each dependency is resolved by
     * class.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): Sr3_tkPresenter = Sr3_tkPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null)
    )
}
