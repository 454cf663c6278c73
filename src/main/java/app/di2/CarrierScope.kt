// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.CarrierPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers CarrierPresenter as a scoped definition in the scope's module.
internal object CarrierScope : (ScopeDSL) -> Unit {
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<CarrierPresenter>(
            scope.scopeQualifier,
            CarrierPresenter::class,
            null,
            CarrierPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        // Reads definition.primaryType, so this line cannot move above the definition; scope.scopeQualifier matches
        // its first argument.
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
