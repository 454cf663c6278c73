/*
 * Builds an AuthPresenter from a Router, an AuthGateway and a ChangeSettingsInteractor looked up
 * in the calling Koin scope; AuthPresenterRegistration supplies this object as the definition.
 */
package app.di2

import app.device.AuthGateway
import app.device.ChangeSettingsInteractor
import app.navigation.Router
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.auth.AuthPresenter

/** Factory for presenter.auth.AuthPresenter. */
internal object AuthPresenterFactory : (Scope, ParametersHolder) -> AuthPresenter {
    /**
     * If any of the three has no definition, get throws before construction.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): AuthPresenter {
        return AuthPresenter(
            scoped.get(
                clazz = Router::class
            ),
            scoped.get(
                clazz = AuthGateway::class
            ),
            scoped.get(
                clazz = ChangeSettingsInteractor::class
            )
        )
    }
}
