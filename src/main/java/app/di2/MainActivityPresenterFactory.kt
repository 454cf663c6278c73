/*
 * Builds a MainActivityPresenter from five dependencies, a DeviceGateway, Router,
 * LocalBroadcastManager, ConnectionStatusUpdater and SettingsManager, each fetched from the
 * requesting Koin scope; MainActivityPresenterRegistration passes this object to Koin as the
 * definition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.ConnectionStatusUpdater
import app.device.DeviceGateway
import app.navigation.Router
import settings.SettingsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.main.MainActivityPresenter

/** Factory for presenter.main.MainActivityPresenter. */
internal object MainActivityPresenterFactory : (Scope, ParametersHolder) -> MainActivityPresenter {
    /**
     * The gets run in argument order, so a missing SettingsManager is only reported after the
     * first four have been resolved.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): MainActivityPresenter {
        return MainActivityPresenter(
            scoped.get(
                clazz = DeviceGateway::class
            ),
            scoped.get(
                clazz = Router::class
            ),
            scoped.get(
                clazz = LocalBroadcastManager::class
            ),
            scoped.get(
                clazz = ConnectionStatusUpdater::class
            ),
            scoped.get(
                clazz = SettingsManager::class
            )
        )
    }
}
