package app.di2

import org.koin.dsl.ScopeDSL
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.PhotoPresenter

/**
 * Registers [PhotoPresenter] as a scoped definition.
 */
internal object PhotoPresenterModule : Lambda<Unit> (1), Function1<ScopeDSL, Unit> { override fun invoke(scope: ScopeDSL) { scope.scoped<PhotoPresenter>(definition = PhotoPresenterFactory)
} }
