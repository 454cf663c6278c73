// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers ApiAuthPresenter as a scoped definition in the scope's module.
internal object ApiAuthScope : (ScopeDSL) -> Unit {
    /**
     * Order matters here: the mapping below reads definition.primaryType, so the definition must be built
     * before it.
     */
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<ApiAuthPresenter>(
            scope.scopeQualifier,
            ApiAuthPresenter::class,
            null,
            ApiAuthPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
