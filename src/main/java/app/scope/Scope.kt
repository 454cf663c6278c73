/*
 * Extension helpers that find the Koin scope, or the Koin instance, for any Android component,
 * falling back to global values when the component has none of its own.
 */
package app.scope

import android.content.ComponentCallbacks
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope

fun ComponentCallbacks.scope(): Scope {
    // An Android-scoped component is checked first. Components with no scope of their own get the
    // root scope of the Koin instance found by koin().
    return when (this) {
        is AndroidScopeComponent -> scope
        is KoinScopeComponent -> scope
        else -> koin().scopeRegistry.rootScope
    }
}

fun ComponentCallbacks.koin(): Koin {
    return when (this) {
        is KoinComponent -> getKoin()
        else -> GlobalContext.get()
    }
}
