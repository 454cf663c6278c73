package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.HouPresenter

internal object HouPresenterDefinition : (da.a_2, aa.a_2) -> HouPresenter {
    /**
     * A new HouPresenter is built on each invoke, from two lookups by class.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): HouPresenter = HouPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null)
    )
}
