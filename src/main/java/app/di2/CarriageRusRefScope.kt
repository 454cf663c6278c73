// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import ru.altetro.pelbezo.presenter.main.CarriageRusRefPresenter
import org.koin.dsl.ScopeDSL
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory

// Registers CarriageRusRefPresenter as a scoped definition in the scope's module.
internal object CarriageRusRefScope : (ScopeDSL) -> Unit {
    override fun invoke(scope : ScopeDSL) {
        val definition = BeanDefinition<CarriageRusRefPresenter>(
            scope.scopeQualifier,
            CarriageRusRefPresenter::class,
            null,
            CarriageRusRefPresenterDefinition,
            Kind.Scoped,
            emptyList()
        )
        // Reads definition.primaryType, so it must run after the definition; scope.scopeQualifier is the same call as
        // the definition's first argument.
        val mapping = indexKey(definition.primaryType, null, scope.scopeQualifier)
        ScopedInstanceFactory(definition).also {
            scope.module.saveMapping(mapping, it)
        }
    }
}
