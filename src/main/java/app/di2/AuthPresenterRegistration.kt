// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.auth.AuthPresenter

/** Registration for presenter.auth.AuthPresenter. */
internal object AuthPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * The given ScopeDSL fixes both the scope qualifier and the module that receive the
     * AuthPresenter mapping.
     */
    override fun invoke(scope: ScopeDSL) {
        // The qualifier is null both here and in indexKey, so the stored key matches the
        // definition; a qualified lookup misses it.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = AuthPresenter::class,
            qualifier = null,
            definition = AuthPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // Keeps one AuthPresenter per scope instance, made by AuthPresenterFactory on first
        // request.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
