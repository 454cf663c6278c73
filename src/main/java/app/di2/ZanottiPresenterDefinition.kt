/*
 * Builds a ZanottiPresenter from the scope's device gateway and local broadcast manager, and
 * ZanottiScope registers this object as the factory of its scoped definition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.ZanottiPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ZanottiPresenterDefinition : (Scope, ParametersHolder) -> ZanottiPresenter {
    /**
     * Params is ignored, and both gets take the default binding.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): ZanottiPresenter = ZanottiPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null)
    )
}
