package app.di2

import org.koin.dsl.ScopeDSL
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.help.HelpActivityPresenter

/**
 * Registers [HelpActivityPresenter] as a scoped definition.
 */
internal object HelpActivityPresenterModule : Lambda<Unit> (1), Function1<ScopeDSL, Unit> { override fun invoke(scope: ScopeDSL) { scope.scoped<HelpActivityPresenter>(definition = HelpActivityPresenterFactory)
} }
