package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import app.device.SensorDataComposer
import app.navigation.Router
import ru.altetro.pelbezo.presenter.main.ThermoFleetStatePresenter

internal object ThermoFleetStatePresenterDefinition : (da.a_2, aa.a_2) -> ThermoFleetStatePresenter {
    /**
     * The four lookups run left to right. If one throws, the later arguments are never evaluated,
     * so Router resolves last.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): ThermoFleetStatePresenter = ThermoFleetStatePresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<SensorDataComposer>(SensorDataComposer::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null),
        scoped.g<Router>(Router::class, null, null)
    )
}
