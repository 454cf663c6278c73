package koin.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Extension-функция для упрощения проверки состояния жизненного цикла на CREATED уровне или выше */
fun LifecycleOwner.isCreated() = isAtLeastCreated()

/**
 * True for CREATED, STARTED and RESUMED; false for INITIALIZED and DESTROYED.
 */
private fun LifecycleOwner.isAtLeastCreated() =
        lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
