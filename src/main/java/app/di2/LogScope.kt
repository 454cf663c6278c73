// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.LogPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers LogPresenter as a scoped definition in the scope's module.
internal object LogScope : (ScopeDSL) -> Unit {
    /**
     * The definition must exist before the mapping below, which is derived from definition.primaryType and
     * scope.scopeQualifier.
     */
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<LogPresenter>(
            scope.scopeQualifier,
            LogPresenter::class,
            null,
            LogPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
