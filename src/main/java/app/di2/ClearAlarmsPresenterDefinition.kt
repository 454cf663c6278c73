/*
 * Builds a ClearAlarmsPresenter from four scope bindings: the device gateway, the local broadcast
 * manager, the settings interactor and the router. ClearAlarmsScope uses this object as its
 * definition's factory.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import app.navigation.Router
import ru.altetro.pelbezo.presenter.main.ClearAlarmsPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ClearAlarmsPresenterDefinition : (Scope, ParametersHolder) -> ClearAlarmsPresenter {
    /**
     * Arguments are positional and must keep the constructor's order, and null qualifiers pick
     * each type's default binding.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): ClearAlarmsPresenter = ClearAlarmsPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null),
        scoped.get<ChangeSettingsInteractor>(ChangeSettingsInteractor::class, null, null),
        scoped.get<Router>(Router::class, null, null)
    )
}
