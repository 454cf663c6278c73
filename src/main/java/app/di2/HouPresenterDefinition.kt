/*
 * Builds a HouPresenter from the device gateway and local broadcast manager bound in the Koin
 * scope, and HouScope passes this object to BeanDefinition as the factory.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.HouPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object HouPresenterDefinition : (Scope, ParametersHolder) -> HouPresenter {
    /**
     * The params argument is ignored.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): HouPresenter = HouPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null)
    )
}
