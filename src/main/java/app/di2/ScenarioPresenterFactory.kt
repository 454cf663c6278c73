/*
 * Builds a ScenarioPresenter from a DeviceGateway, a LocalBroadcastManager and a Router looked up
 * in the requesting Koin scope; ScenarioPresenterRegistration passes this object to Koin as the
 * definition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import app.navigation.Router
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.settings.ScenarioPresenter

/** Factory for presenter.settings.ScenarioPresenter. */
internal object ScenarioPresenterFactory : (Scope, ParametersHolder) -> ScenarioPresenter {
    /**
     * If any of the three has no definition, get throws first.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): ScenarioPresenter {
        return ScenarioPresenter(
            scoped.get(
                clazz = DeviceGateway::class
            ),
            scoped.get(
                clazz = LocalBroadcastManager::class
            ),
            scoped.get(
                clazz = Router::class
            )
        )
    }
}
