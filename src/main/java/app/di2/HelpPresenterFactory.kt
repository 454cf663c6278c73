/*
 * Builds a HelpPresenter for Koin. HelpPresenterModule registers this object as the scoped
 * definition, so each scope reuses one instance.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.device.DeviceGateway
import app.navigation.Router
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.help.HelpPresenter

/**
 * Creates [HelpPresenter] from dependencies resolved in the scope.
 */
internal object HelpPresenterFactory : Lambda<HelpPresenter> (2), Function2<Scope, ParametersHolder, HelpPresenter> {
    /**
     * Resolves DeviceGateway and then Router, in the constructor's order, and ignores the call
     * parameters.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): HelpPresenter { return HelpPresenter(scope.get(DeviceGateway::class, null, null), scope.get(Router::class, null, null)) }
}
