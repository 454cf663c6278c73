// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.main.CarrierSetpointPresenter

/** Registration for presenter.main.CarrierSetpointPresenter. */
internal object CarrierSetpointPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * Whichever ScopeDSL is passed decides the scope qualifier and module that the
     * CarrierSetpointPresenter mapping joins.
     */
    override fun invoke(scope: ScopeDSL) {
        // Kind.Scoped ties each instance to one scope instance; empty secondaryTypes binds it to
        // no supertype.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = CarrierSetpointPresenter::class,
            qualifier = null,
            definition = CarrierSetpointPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // The key joins the type, the null qualifier and the scope qualifier, so a registration of
        // this class in another scope gets its own key.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
