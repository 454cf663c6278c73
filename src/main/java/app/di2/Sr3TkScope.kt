package app.di2

import ru.altetro.pelbezo.presenter.main.Sr3_tkPresenter

// Registers Sr3_tkPresenter as a scoped definition in the scope's module.
internal object Sr3TkScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<Sr3_tkPresenter>(
            scope.b(),
            Sr3_tkPresenter::class,
            null,
            Sr3TkPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // Reads definition.c(), so it cannot precede the definition; it shares scope.b() with the
        // definition's first argument.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
