// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.ZanottiPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers ZanottiPresenter as a scoped definition in the scope's module.
internal object ZanottiScope : (ScopeDSL) -> Unit {
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<ZanottiPresenter>(
            scope.scopeQualifier,
            ZanottiPresenter::class,
            null,
            ZanottiPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        // The definition is built first because this mapping reads definition.primaryType; scope.scopeQualifier feeds
        // both calls.
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
