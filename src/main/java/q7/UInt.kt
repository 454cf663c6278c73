package q7

/**
 * Holds an Int whose bits are read as unsigned for ordering and printing.
 */
class UInt private constructor(private val n: Int) : Comparable<UInt> {
    override operator fun compareTo(other: UInt): Int {
        return e(other.n())
    }

    private fun e(i: Int): Int {
        return f(n, i)
    }

    override fun equals(other: Any?): Boolean {
        return i(n, other)
    }

    override fun hashCode(): Int {
        return k(n)
    }

    override fun toString(): String {
        return l(n)
    }

    fun n(): Int = n

    companion object Companion {
        fun g(i: Int): Int {
            return i
        }

        fun k(i: Int): Int {
            return i
        }

        fun d(i: Int): UInt {
            return UInt(i)
        }

        fun i(i: Int, other: Any?): Boolean {
            // Equality compares the raw bits.
            return if (other is UInt) i == other.n() else false
        }

        fun l(i: Int): String {
            // Printed unsigned, so a stored -1 prints as 4294967295.
            return (i.toLong() and 0xffffffffL).toString()
        }

        private fun f(i: Int, i1: Int): Int {
            return a(i, i1)
        }
    }
}
