package app.di2

import app.adapter.DelegateAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * Creates [DelegateAdapter] from the map registered under the "delegates" qualifier.
 */
internal object DelegatesModule : Lambda<DelegateAdapter> (2), Function2<Scope, ParametersHolder, DelegateAdapter> { override fun invoke(scope: Scope, params: ParametersHolder): DelegateAdapter { val qualifier = named("delegates")
// The lookup matches Map type plus the "delegates" qualifier. An unqualified Map, or one under
// another name, will not satisfy it.
return app.adapter.DelegateAdapter(scope.get(Map::class, qualifier, null)) }
}
