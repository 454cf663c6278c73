/*
 * Builds an ApiAuthActivityPresenter for Koin. The object is a two-argument function of the
 * resolving scope and the call parameters, and ApiAuthActivityPresenterModule passes it in as the
 * scoped definition.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import app.device.DeviceGateway
import app.navigation.Router
import settings.SettingsManager
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.api.ApiAuthActivityPresenter

/**
 * Creates [ApiAuthActivityPresenter] from dependencies resolved in the scope.
 */
internal object ApiAuthActivityPresenterFactory : Lambda<ApiAuthActivityPresenter> (2), Function2<Scope, ParametersHolder, ApiAuthActivityPresenter> {
    /**
     * Resolves four unqualified dependencies in the constructor's positional order and ignores the
     * parameters holder. A missing definition makes the lookup throw.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ApiAuthActivityPresenter { return ApiAuthActivityPresenter(scope.get(DeviceGateway::class, null, null), scope.get(Router::class, null, null), scope.get(LocalBroadcastManager::class, null, null), scope.get(SettingsManager::class, null, null)) }
}
