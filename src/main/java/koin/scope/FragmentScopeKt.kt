package koin.scope

import androidx.fragment.app.Fragment
import app.common.describe
import app.common.toTypeInfo
import org.koin.androidx.scope.LifecycleScopeDelegate

fun Fragment.fragmentScope(): LifecycleScopeDelegate {
    return LifecycleScopeDelegate(this) { koin ->
        val scope = koin.createScope(describe(), toTypeInfo())
        // Links only when attached; with no activity the fragment scope stands alone.
        activity?.koinScope()?.let {
            (scope).linkTo(it)
        }
        scope
    }
}
