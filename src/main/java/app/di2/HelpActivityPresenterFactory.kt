/*
 * Builds a HelpActivityPresenter for Koin. HelpActivityPresenterModule registers this object as
 * the scoped definition, so each scope holds one instance.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.navigation.Router
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.help.HelpActivityPresenter

/**
 * Creates [HelpActivityPresenter] from dependencies resolved in the scope.
 */
internal object HelpActivityPresenterFactory : Lambda<HelpActivityPresenter> (2), Function2<Scope, ParametersHolder, HelpActivityPresenter> {
    /**
     * Only the Router is resolved from the scope, and the call parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): HelpActivityPresenter { return HelpActivityPresenter(scope.get(Router::class, null, null)) }
}
