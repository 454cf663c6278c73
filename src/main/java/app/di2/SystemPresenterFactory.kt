/*
 * Builds a SystemPresenter from the DeviceGateway and LocalBroadcastManager of the requesting Koin
 * scope; SystemPresenterRegistration passes this object as the definition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.main.SystemPresenter

/** Factory for presenter.main.SystemPresenter. */
internal object SystemPresenterFactory : (Scope, ParametersHolder) -> SystemPresenter {
    /**
     * If either lookup fails in this scope or its linked scopes, get throws before construction.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): SystemPresenter {
        return SystemPresenter(
            scoped.get(
                clazz = DeviceGateway::class
            ),
            scoped.get(
                clazz = LocalBroadcastManager::class
            )
        )
    }
}
