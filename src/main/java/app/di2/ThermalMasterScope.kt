package app.di2

import ru.altetro.pelbezo.presenter.main.ThermalMasterPresenter

// Registers ThermalMasterPresenter as a scoped definition in the scope's module.
internal object ThermalMasterScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<ThermalMasterPresenter>(
            scope.b(),
            ThermalMasterPresenter::class,
            null,
            ThermalMasterPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // Derived from definition.c(), so it stays after the definition; the same scope.b() is
        // passed to both calls.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
