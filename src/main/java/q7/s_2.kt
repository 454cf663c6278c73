package q7

import r7.p0_2

/**
 * Read-only collection over a byte array. Size, emptiness and membership all read the array
 * directly.
 */
class s_2 private constructor(private val n: ByteArray) : Collection<r_2> {
    override val size: Int
        get() = q(n)

    override fun isEmpty(): Boolean {
        return t(n)
    }

    override fun iterator(): Iterator<r_2> {
        return u(n)
    }

    override fun contains(element: r_2): Boolean {
        return j(element.n())
    }

    override fun containsAll(elements: Collection<r_2>): Boolean {
        return m(n, elements)
    }

    /**
     * Returns the backing array itself, so writes through it show up in this collection.
     */
    fun x(): ByteArray = n


    override fun equals(other: Any?): Boolean {
        return s_2.n(n, other)
    }


    /**
     * The hash follows the array contents while equality is by reference, so equal wrappers still
     * hash alike.
     */
    override fun hashCode(): Int {
        return r(n)
    }


    override fun toString(): String {
        return w(n)
    }

    fun j(b: Byte): Boolean {
        return k(n, b)
    }

    companion object {
        fun g(storage: ByteArray): ByteArray {
            return storage
        }

        fun k(bs: ByteArray, b: Byte): Boolean {
            return bs.contains(b)
        }

        /**
         * Allocates a zero-filled array of length i. A negative i throws.
         */
        fun d(i: Int): ByteArray {
            return g(ByteArray(i))
        }

        /**
         * True when elements is empty.
         */
        fun m(bs: ByteArray, elements: Collection<r_2>): Boolean {
            return elements.all { k(bs, it.n()) }
        }

        fun o(bs: ByteArray, i: Int): Byte {
            return r_2.g(bs[i])
        }

        fun q(bs: ByteArray): Int {
            return bs.size
        }

        fun t(bs: ByteArray): Boolean {
            return q(bs) == 0
        }

        fun u(bs: ByteArray): Iterator<r_2> {
            return a_2(bs)
        }

        fun v(bs: ByteArray, i: Int, b: Byte) {
            bs[i] = b
        }

        // Equality compares the wrapped array by reference, as the boxed form does.
        fun n(bs: ByteArray, other: Any?): Boolean {
            return if (other is s_2) {
                bs == other.x()
            } else {
                false
            }
        }

        fun r(bs: ByteArray): Int {
            return bs.contentHashCode()
        }

        fun w(bs: ByteArray): String {
            return "UByteArray(storage=${bs.contentToString()})"
        }

        fun a(v: ByteArray): s_2 {
            return s_2(v)
        }
    }

    private class a_2(private val o: ByteArray) : p0_2() {
        /**
         * Index of the next byte to return.
         */
        private var n: Int = 0

        override fun hasNext(): Boolean = n < o.size

        override fun c(): Byte {
            // The exhausted index becomes the exception message.
            if (n >= o.size) throw NoSuchElementException(n.toString())
            return r_2.g(o[n++])
        }
    }
}
