/*
 * Builds a ThermoFleetStatePresenter from four bindings in the Koin scope: the device gateway, the
 * sensor data composer, the local broadcast manager and the router. ThermoFleetStateScope passes
 * this object to BeanDefinition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import app.device.SensorDataComposer
import app.navigation.Router
import ru.altetro.pelbezo.presenter.main.ThermoFleetStatePresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ThermoFleetStatePresenterDefinition : (Scope, ParametersHolder) -> ThermoFleetStatePresenter {
    /**
     * The gets run in argument order, so a missing binding stops construction at the first unbound
     * type, and params is ignored.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): ThermoFleetStatePresenter = ThermoFleetStatePresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<SensorDataComposer>(SensorDataComposer::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null),
        scoped.get<Router>(Router::class, null, null)
    )
}
