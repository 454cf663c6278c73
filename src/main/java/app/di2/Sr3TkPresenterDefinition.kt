/*
 * Builds a Sr3_tkPresenter from the scope's device gateway and local broadcast manager, and
 * Sr3TkScope registers this object as its scoped definition's factory.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.Sr3_tkPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object Sr3TkPresenterDefinition : (Scope, ParametersHolder) -> Sr3_tkPresenter {
    /**
     * Unqualified gets with null parameters take each type's default binding.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): Sr3_tkPresenter = Sr3_tkPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null)
    )
}
