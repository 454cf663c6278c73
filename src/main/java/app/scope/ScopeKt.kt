package app.scope

import android.content.ComponentCallbacks

/**
 * Receivers of either matching type supply their own scope; all others fall back to koin().
 */
fun ComponentCallbacks.scope(): da.a_2 {
    return when (this) {
        is r9.a_2 -> q()
        is u9.b_2 -> q()
        else -> koin().g().d()
    }
}

fun ComponentCallbacks.koin(): t9.a_2 {
    return when (this) {
        is u9.a_2 -> a()
        else -> v9.b_2.a.get()
    }
}
