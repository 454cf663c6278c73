package app.common

interface Provider {

    /**
     * No backing field, so every read of provider calls org.koin.core.context.GlobalContext.get() again.
     */
    val provider: org.koin.core.Koin
        get() = org.koin.core.context.GlobalContext.get()
}
