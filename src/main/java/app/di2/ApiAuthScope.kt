package app.di2

import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter

// Registers ApiAuthPresenter as a scoped definition in the scope's module.
internal object ApiAuthScope : (fa.c_2) -> Unit {
    /**
     * Order matters here: the mapping below reads definition.c(), so the definition must be built
     * before it.
     */
    override fun invoke(scope : fa.c_2) {
        val definition = w9.a_2<ApiAuthPresenter>(
            scope.b(),
            ApiAuthPresenter::class,
            null,
            ApiAuthPresenterDefinition,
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
