@file:JvmName("UnsignedKt")

package q7

// Flipping the sign bit maps unsigned order onto signed order.
public fun uintCompare(i: Int, i1: Int): Int {
    return (i xor Int.MIN_VALUE).compareTo(i1 xor Int.MIN_VALUE)
}

public fun uintDivide(i: Int, i1: Int): Int {
    // Unsigned division, so -1 / 2 gives 2147483647. A zero divisor throws ArithmeticException.
    return UInt.constructorImpl((i.toLong() and 0xffffffffL).div((i1.toLong() and  0xffffffffL)).toInt() )
}
