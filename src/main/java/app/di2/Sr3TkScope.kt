// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.Sr3_tkPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers Sr3_tkPresenter as a scoped definition in the scope's module.
internal object Sr3TkScope : (ScopeDSL) -> Unit {
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<Sr3_tkPresenter>(
            scope.scopeQualifier,
            Sr3_tkPresenter::class,
            null,
            Sr3TkPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        // Reads definition.primaryType, so it cannot precede the definition; it shares scope.scopeQualifier with the
        // definition's first argument.
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
