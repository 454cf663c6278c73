/*
 * A class comparable with its own kind; its companion's constructorImpl takes and returns a raw
 * Short.
 */
package q7

class UShort : Comparable<UShort> {
    override operator fun compareTo(other: UShort): Int {
        return throw NotImplementedError()
    }

    companion object Companion {
        /**
         * Returns its argument unchanged.
         */
        fun constructorImpl(s: Short): Short {
            return s
        }
    }
}
