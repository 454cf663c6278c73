/*
 * Wraps an Int whose 32 bits are read as an unsigned number. Instances come only from
 * Companion.box, because the constructor is private. compareTo goes through uintCompare, which
 * flips the sign bit so that unsigned order matches signed order. toString widens to Long and
 * masks, so the bits of -1 print as 4294967295. equals holds only for another UInt with the same
 * bits, and hashCode is the raw Int.
 */
package q7

class UInt private constructor(private val data: Int) : Comparable<UInt> {
    override operator fun compareTo(other: UInt): Int {
        return compareToBits(other.toInt())
    }

    private fun compareToBits(i: Int): Int {
        return compare(data, i)
    }

    override fun equals(other: Any?): Boolean {
        return equalsImpl(data, other)
    }

    override fun hashCode(): Int {
        return hashCodeImpl(data)
    }

    override fun toString(): String {
        return toStringImpl(data)
    }

    fun toInt(): Int = data

    companion object Companion {
        fun constructorImpl(i: Int): Int {
            return i
        }

        fun hashCodeImpl(i: Int): Int {
            return i
        }

        fun box(i: Int): UInt {
            return UInt(i)
        }

        fun equalsImpl(i: Int, other: Any?): Boolean {
            return if (other is UInt) i == other.toInt() else false
        }

        fun toStringImpl(i: Int): String {
            return (i.toLong() and 0xffffffffL).toString()
        }

        private fun compare(i: Int, i1: Int): Int {
            return uintCompare(i, i1)
        }
    }
}
