/*
 * Builds a CarrierSetpointPresenter from the DeviceGateway and LocalBroadcastManager held in the
 * requesting Koin scope, for CarrierSetpointPresenterRegistration to register.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.main.CarrierSetpointPresenter

/** Factory for presenter.main.CarrierSetpointPresenter. */
internal object CarrierSetpointPresenterFactory : (Scope, ParametersHolder) -> CarrierSetpointPresenter {
    /**
     * Both lookups must succeed in this scope or its linked scopes, otherwise get throws.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): CarrierSetpointPresenter {
        return CarrierSetpointPresenter(
            scoped.get(
                clazz = DeviceGateway::class
            ),
            scoped.get(
                clazz = LocalBroadcastManager::class
            )
        )
    }
}
