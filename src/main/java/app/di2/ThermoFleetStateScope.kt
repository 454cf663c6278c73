// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.ThermoFleetStatePresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers ThermoFleetStatePresenter as a scoped definition in the scope's module.
internal object ThermoFleetStateScope : (ScopeDSL) -> Unit {
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<ThermoFleetStatePresenter>(
            scope.scopeQualifier,
            ThermoFleetStatePresenter::class,
            null,
            ThermoFleetStatePresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        // Must follow the definition because it reads definition.primaryType; swapping these two
        // statements would not compile, since definition is declared above.
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
