// Module.saveMapping is internal to Koin; these registrations are its inlined scoped { } form.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import ru.altetro.pelbezo.presenter.settings.SensorReportPresenter

/** Registration for presenter.settings.SensorReportPresenter. */
internal object SensorReportPresenterRegistration : (ScopeDSL) -> Unit {
    /**
     * Writes the SensorReportPresenter mapping into the module and scope qualifier of whichever
     * ScopeDSL is passed.
     */
    override fun invoke(scope: ScopeDSL) {
        // The null qualifier here matches the null passed to indexKey below, keeping the
        // definition and its key in step.
        val definition = BeanDefinition(
            scopeQualifier = scope.scopeQualifier,
            primaryType = SensorReportPresenter::class,
            qualifier = null,
            definition = SensorReportPresenterFactory,
            kind = Kind.Scoped,
            secondaryTypes = emptyList()
        )
        // ScopedInstanceFactory makes one presenter per scope instance on first request and holds
        // it until that scope closes.
        scope.module.saveMapping(
            indexKey(definition.primaryType, null, scope.scopeQualifier),
            ScopedInstanceFactory(definition)
        )
    }
}
