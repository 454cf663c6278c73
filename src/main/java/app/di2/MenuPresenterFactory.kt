/*
 * Builds a MenuPresenter from a Router and a DeviceGateway looked up in the requesting Koin scope.
 */
package app.di2

import app.device.DeviceGateway
import app.navigation.Router
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.main.MenuPresenter

/** Factory for presenter.main.MenuPresenter. */
internal object MenuPresenterFactory : (Scope, ParametersHolder) -> MenuPresenter {
    /**
     * get throws if either class has no definition reachable from this scope.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): MenuPresenter {
        return MenuPresenter(
            scoped.get(
                clazz = Router::class
            ),
            scoped.get(
                clazz = DeviceGateway::class
            )
        )
    }
}
