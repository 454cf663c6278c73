/*
 * Builds an ApiAuthFragmentPresenter from four dependencies fetched from the requesting Koin
 * scope; ApiAuthFragmentPresenterRegistration hands this object to Koin as its definition.
 */
package app.di2

import app.device.AuthGateway
import app.device.ChangeSettingsInteractor
import app.navigation.Router
import app.resources.ResourceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.api.ApiAuthFragmentPresenter

/** Factory for presenter.api.ApiAuthFragmentPresenter. */
internal object ApiAuthFragmentPresenterFactory : (Scope, ParametersHolder) -> ApiAuthFragmentPresenter {
    /**
     * If any of the four classes has no definition reachable from this scope, get throws and no
     * presenter is built.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): ApiAuthFragmentPresenter {
        return ApiAuthFragmentPresenter(
            scoped.get(
                clazz = Router::class
            ),
            scoped.get(
                clazz = AuthGateway::class
            ),
            scoped.get(
                clazz = ResourceManager::class
            ),
            scoped.get(
                clazz = ChangeSettingsInteractor::class
            )
        )
    }
}
