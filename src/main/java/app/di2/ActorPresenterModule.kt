package app.di2

import org.koin.dsl.ScopeDSL
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.ActorPresenter

/**
 * Registers [ActorPresenter] as a scoped definition.
 */
internal object ActorPresenterModule : Lambda<Unit> (1), Function1<ScopeDSL, Unit> { override fun invoke(scope: ScopeDSL) { scope.scoped<ActorPresenter>(definition = ActorPresenterFactory)
} }
