package koin.scope

import androidx.activity.ComponentActivity
import app.common.describe
import app.scope.getScope
import org.koin.androidx.scope.LifecycleScopeDelegate
import app.scope.Scope

/**
 * Create a Component Activity Scope
 */
fun ComponentActivity.scopeDelegate(): LifecycleScopeDelegate =
    LifecycleScopeDelegate(this)

/**
 * Activity's scope
 */
fun ComponentActivity.koinScope(): Scope {
    // Looks up the scope whose id is this activity's describe() string; fragment scopes link to
    // it.
    return getScope(
        this
    ).scopeWithId(describe())
}
