/*
 * Builds a VersionsPresenter from the DeviceGateway and LocalBroadcastManager found in the
 * requesting Koin scope, for VersionsPresenterRegistration to register.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.main.versions.VersionsPresenter

/** Factory for presenter.main.versions.VersionsPresenter. */
internal object VersionsPresenterFactory : (Scope, ParametersHolder) -> VersionsPresenter {
    /**
     * If either class has no definition reachable from this scope, get throws.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): VersionsPresenter {
        return VersionsPresenter(
            scoped.get(
                clazz = DeviceGateway::class
            ),
            scoped.get(
                clazz = LocalBroadcastManager::class
            )
        )
    }
}
