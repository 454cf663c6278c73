package q7

import c8.a_2
import java.io.Serializable

class x_2<T>(initializer: a_2<out T>) : f_2<T>, Serializable {
    private var n: a_2<out T>? = initializer
    /**
     * Holds the u_2.a marker until value is first read.
     */
    private var o: Any? = u_2.a

    fun a(): Boolean = o !== u_2.a

    override val value: T
        get() {
            if (o === u_2.a) {
                o = n!!.b()
                // The initializer runs only once, and dropping it lets it be collected.
                n = null
            }
            @Suppress("UNCHECKED_CAST")
            return o as T
        }

    override fun toString(): String =
        if (a()) value.toString() else "Lazy value not initialized yet."

}
