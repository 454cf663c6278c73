package app.di2

import org.koin.dsl.ScopeDSL
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.api.ApiAuthActivityPresenter

/**
 * Registers [ApiAuthActivityPresenter] as a scoped definition.
 */
internal object ApiAuthActivityPresenterModule : Lambda<Unit> (1), Function1<ScopeDSL, Unit> { override fun invoke(scope: ScopeDSL) { scope.scoped<ApiAuthActivityPresenter>(definition = ApiAuthActivityPresenterFactory)
} }
