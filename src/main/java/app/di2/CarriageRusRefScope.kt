package app.di2

import ru.altetro.pelbezo.presenter.main.CarriageRusRefPresenter

// Registers CarriageRusRefPresenter as a scoped definition in the scope's module.
internal object CarriageRusRefScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<CarriageRusRefPresenter>(
            scope.b(),
            CarriageRusRefPresenter::class,
            null,
            CarriageRusRefPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // Reads definition.c(), so it must run after the definition; scope.b() is the same call as
        // the definition's first argument.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
