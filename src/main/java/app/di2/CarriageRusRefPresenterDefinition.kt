/*
 * Supplies CarriageRusRefScope's factory, which builds a CarriageRusRefPresenter from the device
 * gateway, sensor data composer and local broadcast manager resolved in the Koin scope.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import app.device.SensorDataComposer
import ru.altetro.pelbezo.presenter.main.CarriageRusRefPresenter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object CarriageRusRefPresenterDefinition : (Scope, ParametersHolder) -> CarriageRusRefPresenter {
    /**
     * Dependencies resolve left to right in constructor order, and a type with no binding makes
     * get throw before the presenter exists.
     */
    override fun invoke(scoped : Scope, params : ParametersHolder): CarriageRusRefPresenter = CarriageRusRefPresenter(
        scoped.get<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.get<SensorDataComposer>(SensorDataComposer::class, null, null),
        scoped.get<LocalBroadcastManager>(LocalBroadcastManager::class, null, null)
    )
}
