package app.di2

import ru.altetro.pelbezo.presenter.main.LogPresenter

// Registers LogPresenter as a scoped definition in the scope's module.
internal object LogScope : (fa.c_2) -> Unit {
    /**
     * The definition must exist before the mapping below, which is derived from definition.c() and
     * scope.b().
     */
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<LogPresenter>(
            scope.b(),
            LogPresenter::class,
            null,
            LogPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
