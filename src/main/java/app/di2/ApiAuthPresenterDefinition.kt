/*
 * Builds an ApiAuthPresenter from the router, auth gateway and device gateway found in the Koin
 * scope, and ApiAuthScope passes this object to BeanDefinition as its factory.
 */
package app.di2

import app.device.AuthGateway
import app.device.DeviceGateway
import app.navigation.Router
import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ApiAuthPresenterDefinition : (Scope, ParametersHolder) -> ApiAuthPresenter {
    /**
     * Params goes unused, and each get asks for the unqualified binding of its type.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): ApiAuthPresenter = ApiAuthPresenter(
        scoped.get<Router>(Router::class, null, null),
        scoped.get<AuthGateway>(AuthGateway::class, null, null),
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null)
    )
}
