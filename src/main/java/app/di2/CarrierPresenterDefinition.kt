package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.CarrierPresenter

internal object CarrierPresenterDefinition : (da.a_2, aa.a_2) -> CarrierPresenter {
    /**
     * Argument order must match the CarrierPresenter constructor; both lookups go by class alone.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): CarrierPresenter = CarrierPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null)
    )
}
