/*
 * Builds a MainSettingsPresenter from the device gateway, local broadcast manager, settings
 * interactor and router resolved in the Koin scope, in the function type Koin expects of a
 * definition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import app.navigation.Router
import ru.altetro.pelbezo.presenter.main.MainSettingsPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object MainSettingsPresenterDefinition : (Scope, ParametersHolder) -> MainSettingsPresenter {
    /**
     * Arguments are positional, so reordering them means changing the constructor too, and params
     * is ignored.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): MainSettingsPresenter = MainSettingsPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null),
        scoped.get<ChangeSettingsInteractor>(ChangeSettingsInteractor::class, null, null),
        scoped.get<Router>(Router::class, null, null)
    )
}
