package app.sensor

import java.math.BigInteger

/**
 * Byte helpers of the CAN sensor decoder.
 */
@OptIn(ExperimentalUnsignedTypes::class)
object Utils {
    /** Bit [bitIndex] (0 = least significant) of [byte], as 0 or 1. */
    fun bitValue(bitIndex: Int, byte: UByte): Int = (byte.toInt() shr bitIndex) and 1

    /** Little-endian unsigned bytes as a number. */
    fun bytesToLong(bytes: ByteArray): Long = BigInteger(1, reverseBytes(bytes)).toLong()

    /** Big-endian unsigned bytes as hex text. */
    fun getLongFromUBytesArray(bytes: ByteArray): String = BigInteger(1, bytes).toString(16)

    /** A CAN id as 8 hex digits. */
    fun toCanId(hex: String): String = hex.padStart(8, '0')

    fun reverseBytes(bytes: ByteArray): ByteArray = bytes.reversedArray()
}
