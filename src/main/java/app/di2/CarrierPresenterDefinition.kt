/*
 * Builds a CarrierPresenter from the scope's device gateway and local broadcast manager, and
 * CarrierScope registers this object as the factory of its scoped definition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.CarrierPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object CarrierPresenterDefinition : (Scope, ParametersHolder) -> CarrierPresenter {
    /**
     * Values passed in params at resolution are ignored.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): CarrierPresenter = CarrierPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null)
    )
}
