package app.di2

import ru.altetro.pelbezo.presenter.main.ZanottiPresenter

// Registers ZanottiPresenter as a scoped definition in the scope's module.
internal object ZanottiScope : (fa.c_2) -> Unit {
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<ZanottiPresenter>(
            scope.b(),
            ZanottiPresenter::class,
            null,
            ZanottiPresenterDefinition,
            w9.d_2.Scoped,
            emptyList()
        )
        // The definition is built first because this mapping reads definition.c(); scope.b() feeds
        // both calls.
        val mapping = w9.b_2.a(definition.c(), null, scope.b())
        x9.d_2(definition).also {
            z9.a_2.f(scope.a(), mapping, it, false, 4, null)
            Pair(scope.a(), it)
        }
    }
}
