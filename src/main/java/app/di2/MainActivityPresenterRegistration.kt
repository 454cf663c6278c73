// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.main.MainActivityPresenter

/** Registration for presenter.main.MainActivityPresenter. */
internal object MainActivityPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * Adds the MainActivityPresenter mapping to the module and scope qualifier carried by the
     * given ScopeDSL.
     */
    override fun invoke(scope: ScopeDSL) {
        // With no qualifier and no secondary types, only a plain request for MainActivityPresenter
        // in this scope matches.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = MainActivityPresenter::class,
            qualifier = null,
            definition = MainActivityPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // ScopedInstanceFactory creates one presenter per scope instance on first request and
        // keeps it until that scope closes.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
