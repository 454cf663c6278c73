package app.sensor

import app.device.data.Frame
import java.math.BigInteger
import java.nio.ByteBuffer

/**
 * Byte helpers of the command layer. Numbers on the wire are little-endian. A frame is
 * `length (u16) + type + payload + CRC field`, the CRC field being the CRC-16 of
 * `length + type + payload` ([Crc16]) written as a 4-byte little-endian integer.
 */
@OptIn(ExperimentalUnsignedTypes::class)
object ByteCodec {

    /** A whole frame of the given type. */
    fun constructCommand(type: Byte, payload: List<Byte>): ByteArray =
        Frame.buildRequest {
            withHeader { type }
            withActualMessage { payload }
        }.toByteArray()

    fun encode(type: Int, payload: List<Byte>): ByteArray = constructCommand(type.toByte(), payload)

    /** The 4-byte CRC field of a frame's `length + type + payload`. */
    fun encode(bytes: ByteArray): ByteArray =
        ByteBuffer.allocate(4).putInt(Crc16.crc16(bytes, 0, bytes.size)).array().reversedArray()

    /** Payload length, 2 bytes little-endian. */
    fun intToBytes(value: Int): List<Byte> = listOf(value.toByte(), (value shr 8).toByte())

    /** Byte-order flip (little-endian ↔ big-endian). */
    fun reverse(bytes: ByteArray): ByteArray = bytes.reversedArray()

    fun decode(bytes: ByteArray): ByteArray = reverse(bytes)

    fun reverseBytes(bytes: ByteArray): ByteArray = reverse(bytes)

    /** 8 bytes, big-endian. */
    fun longToBytes(value: Long): ByteArray = ByteBuffer.allocate(8).putLong(value).array()

    fun uint32Bytes(value: Int): List<UByte> = littleEndian(value.toLong(), 4)

    fun nonceBytes(value: Int): List<UByte> = littleEndian(value.toLong(), 2)

    /** UTF-8 text in a zero-padded field of [size] bytes (cut to fit). */
    fun stringBytes(text: String, size: Int): List<UByte> =
        text.toByteArray().copyOf(size).toUByteArray().toList()

    /** A CAN id given as hex text, 4 bytes little-endian. */
    fun canIdBytes(canId: String): List<UByte> = littleEndian(BigInteger(canId.ifEmpty { "0" }, 16).toLong(), 4)

    /** Hex text as [size] big-endian bytes, zero-padded on the left. */
    fun paddedBytes(hex: String, size: Int): List<UByte> =
        reverse(littleEndian(BigInteger(hex.ifEmpty { "0" }, 16).toLong(), size).toUByteArray().toByteArray())
            .toUByteArray().toList()

    private fun littleEndian(value: Long, size: Int): List<UByte> = (0 until size).map { (value shr (8 * it)).toUByte() }
}
