package app.di2

import ru.altetro.pelbezo.presenter.main.CarrierPresenter

// Registers CarrierPresenter as a scoped definition in the scope's module.
internal object CarrierScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<CarrierPresenter>(
            scope.b(),
            CarrierPresenter::class,
            null,
            CarrierPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // Reads definition.c(), so this line cannot move above the definition; scope.b() matches
        // its first argument.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
