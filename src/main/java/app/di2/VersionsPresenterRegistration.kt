// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.main.versions.VersionsPresenter

/** Registration for presenter.main.versions.VersionsPresenter. */
internal object VersionsPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * Adds the VersionsPresenter mapping to the module and scope qualifier held by the given
     * ScopeDSL.
     */
    override fun invoke(scope: ScopeDSL) {
        // The Scoped kind ties each instance to one scope instance; empty secondaryTypes means it
        // is found only by its own class.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = VersionsPresenter::class,
            qualifier = null,
            definition = VersionsPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // VersionsPresenterFactory runs on the first request; later requests in the same scope
        // instance get that same presenter.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
