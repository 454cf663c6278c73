// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.main.SystemPresenter

/** Registration for presenter.main.SystemPresenter. */
internal object SystemPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * The given ScopeDSL picks the scope qualifier and module that gain the SystemPresenter
     * mapping.
     */
    override fun invoke(scope: ScopeDSL) {
        // There is no qualifier and there are no secondary types, so a request must name
        // SystemPresenter exactly, without a qualifier.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = SystemPresenter::class,
            qualifier = null,
            definition = SystemPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // The key pairs the type with this scope qualifier; ScopedInstanceFactory then builds one
        // presenter per scope instance on first request.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
