// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.settings.ScenarioPresenter

/** Registration for presenter.settings.ScenarioPresenter. */
internal object ScenarioPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * The given ScopeDSL supplies the scope qualifier and module that receive the
     * ScenarioPresenter mapping.
     */
    override fun invoke(scope: ScopeDSL) {
        // With the Scoped kind, no qualifier and no secondary types, only an unqualified request
        // for ScenarioPresenter itself in this scope resolves it.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = ScenarioPresenter::class,
            qualifier = null,
            definition = ScenarioPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // ScenarioPresenterFactory runs on the first such request; later requests in the same
        // scope instance reuse that presenter.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
