package app.sensor

/**
 * Every value other than 1 becomes 1, and a new list is returned.
 */
fun invertBits(bits: ArrayList<Byte>): ArrayList<Byte> {
    val invertedBits = ArrayList<Byte>()
    bits.forEach { bit -> if (bit.toInt() == 1) invertedBits.add(0) else invertedBits.add(1) }
    return invertedBits
}

// Splits a byte into its eight bits, most significant bit first.
fun byteToBits(byte: Byte): ArrayList<Byte> {
    val bits = ArrayList<Byte>()
    (7 downTo 0).forEach { index -> (byte.toInt() ushr index and 1).also { bit -> bits.add(bit.toByte()) } }
    return bits
}
