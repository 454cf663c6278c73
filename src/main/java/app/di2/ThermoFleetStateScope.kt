package app.di2

import ru.altetro.pelbezo.presenter.main.ThermoFleetStatePresenter

// Registers ThermoFleetStatePresenter as a scoped definition in the scope's module.
internal object ThermoFleetStateScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<ThermoFleetStatePresenter>(
            scope.b(),
            ThermoFleetStatePresenter::class,
            null,
            ThermoFleetStatePresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // Must follow the definition because it reads definition.c(); swapping these two
        // statements would not compile, since definition is declared above.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
