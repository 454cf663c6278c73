/*
 * Builds a ThermalMasterPresenter from the device gateway and local broadcast manager bound in the
 * Koin scope, and ThermalMasterScope uses this object as its factory.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.ThermalMasterPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ThermalMasterPresenterDefinition : (Scope, ParametersHolder) -> ThermalMasterPresenter {
    /**
     * Params is unused, so no values flow in from the caller.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): ThermalMasterPresenter = ThermalMasterPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null)
    )
}
