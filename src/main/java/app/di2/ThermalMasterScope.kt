// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.ThermalMasterPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers ThermalMasterPresenter as a scoped definition in the scope's module.
internal object ThermalMasterScope : (ScopeDSL) -> Unit {
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<ThermalMasterPresenter>(
            scope.scopeQualifier,
            ThermalMasterPresenter::class,
            null,
            ThermalMasterPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        // Derived from definition.primaryType, so it stays after the definition; the same scope.scopeQualifier is
        // passed to both calls.
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
