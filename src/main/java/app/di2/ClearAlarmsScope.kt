package app.di2

import ru.altetro.pelbezo.presenter.main.ClearAlarmsPresenter

// Registers ClearAlarmsPresenter as a scoped definition in the scope's module.
internal object ClearAlarmsScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<ClearAlarmsPresenter>(
            scope.b(),
            ClearAlarmsPresenter::class,
            null,
            ClearAlarmsPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // Must come after the definition, whose c() it reads; the same scope.b() value source as
        // the definition uses.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
