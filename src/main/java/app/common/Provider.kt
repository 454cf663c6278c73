package app.common

interface Provider {

    /**
     * No backing field, so every read of provider calls ha.a_2.a().get() again.
     */
    val provider: t9.a_2
        get() = ha.a_2.a().get()
}
