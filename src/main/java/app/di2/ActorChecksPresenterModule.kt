package app.di2

import org.koin.dsl.ScopeDSL
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.ActorChecksPresenter

/**
 * Registers [ActorChecksPresenter] as a scoped definition.
 */
internal object ActorChecksPresenterModule : Lambda<Unit> (1), Function1<ScopeDSL, Unit> { override fun invoke(scope: ScopeDSL) { scope.scoped<ActorChecksPresenter>(definition = ActorChecksPresenterFactory) } }
