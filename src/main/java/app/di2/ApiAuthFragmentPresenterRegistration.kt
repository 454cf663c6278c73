// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.api.ApiAuthFragmentPresenter

/** Registration for presenter.api.ApiAuthFragmentPresenter. */
internal object ApiAuthFragmentPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * Reads the scopeQualifier of the given scope block and writes into its module, so that block
     * decides which scope and module the presenter lands in.
     */
    override fun invoke(scope: ScopeDSL) {
        // There is no qualifier and there are no secondary types, so a lookup must ask for exactly
        // ApiAuthFragmentPresenter.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = ApiAuthFragmentPresenter::class,
            qualifier = null,
            definition = ApiAuthFragmentPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // ScopedInstanceFactory builds one presenter per scope instance on first request and
        // reuses it until that scope closes.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
