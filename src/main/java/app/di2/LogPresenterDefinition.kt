/*
 * Builds a LogPresenter from the scope's device gateway and local broadcast manager, and LogScope
 * hands this object to its BeanDefinition as the factory.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.LogPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object LogPresenterDefinition : (Scope, ParametersHolder) -> LogPresenter {
    /**
     * Each get fails if its type has no binding in the scope.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): LogPresenter = LogPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null)
    )
}
