// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.ClearAlarmsPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers ClearAlarmsPresenter as a scoped definition in the scope's module.
internal object ClearAlarmsScope : (ScopeDSL) -> Unit {
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<ClearAlarmsPresenter>(
            scope.scopeQualifier,
            ClearAlarmsPresenter::class,
            null,
            ClearAlarmsPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        // Must come after the definition, whose primaryType it reads; the same scope.scopeQualifier value source as
        // the definition uses.
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
