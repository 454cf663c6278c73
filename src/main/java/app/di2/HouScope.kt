package app.di2

import ru.altetro.pelbezo.presenter.main.HouPresenter

// Registers HouPresenter as a scoped definition in the scope's module.
internal object HouScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<HouPresenter>(
            scope.b(),
            HouPresenter::class,
            null,
            HouPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // Depends on definition.c(), so it runs after the definition; scope.b() matches its first
        // argument.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
