package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.ThermalMasterPresenter

internal object ThermalMasterPresenterDefinition : (da.a_2, aa.a_2) -> ThermalMasterPresenter {
    /**
     * Each invoke builds a fresh ThermalMasterPresenter from two lookups made by class only.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): ThermalMasterPresenter = ThermalMasterPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null)
    )
}
