// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.main.MainSettingsPresenter

/** Registration for presenter.main.MainSettingsPresenter. */
internal object MainSettingsPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * The passed ScopeDSL decides which scope qualifier and module the MainSettingsPresenter
     * mapping goes into.
     */
    override fun invoke(scope: ScopeDSL) {
        // MainSettingsPresenterDefinition serves as the constructor lambda; the type of
        // BeanDefinition requires it to take a Scope and a ParametersHolder and return a
        // MainSettingsPresenter.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = MainSettingsPresenter::class,
            qualifier = null,
            definition = MainSettingsPresenterDefinition,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // The presenter is built lazily, one per scope instance, and reused until that scope
        // closes.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
