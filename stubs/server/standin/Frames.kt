/*
 * Part of the controller stand-in: the frame format (u16 LE length, type, payload, CRC field =
 * CRC-16/CCITT-FALSE of length + type + payload as u32 LE), the stand-in's own implementation.
 */
package standin

import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream

object Frames {

    /** The next frame's type and payload (null payload: wrong CRC); null at the end of the stream. */
    fun read(input: InputStream): Pair<Int, ByteArray?>? {
        val data = DataInputStream(input)
        val head = ByteArray(3)
        if (data.read(head, 0, 1) < 0) return null
        data.readFully(head, 1, 2)
        val payload = ByteArray((head[0].toInt() and 0xFF) or ((head[1].toInt() and 0xFF) shl 8))
        data.readFully(payload)
        val crc = ByteArray(4)
        data.readFully(crc)
        val type = head[2].toInt() and 0xFF
        return type to if (crc.contentEquals(crc(head + payload))) payload else null
    }

    fun write(output: OutputStream, type: Int, payload: ByteArray) {
        val head = byteArrayOf(payload.size.toByte(), (payload.size shr 8).toByte(), type.toByte())
        output.write(head + payload + crc(head + payload))
        output.flush()
    }

    fun crc(bytes: ByteArray): ByteArray {
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        }
        return ControllerStandIn.le((crc and 0xFFFF).toLong(), 4)
    }
}

/** TEA deciphering of the app's password blocks (key of 16 zero bytes; u32 BE clear length first). */
object Tea {
    fun decrypt(data: ByteArray): ByteArray {
        if (data.size < 4) return ByteArray(0)
        val words = IntArray(data.size / 4) { i -> (0 until 4).fold(0) { acc, j -> (acc shl 8) or (data[4 * i + j].toInt() and 0xFF) } }
        val key = IntArray(4)
        var i = 1
        while (i + 1 < words.size) {
            var v0 = words[i]
            var v1 = words[i + 1]
            var sum = 0x9E3779B9.toInt() * 32
            repeat(32) {
                v1 -= ((v0 shl 4) + key[2]) xor (v0 + sum) xor ((v0 ushr 5) + key[3])
                v0 -= ((v1 shl 4) + key[0]) xor (v1 + sum) xor ((v1 ushr 5) + key[1])
                sum -= 0x9E3779B9.toInt()
            }
            words[i] = v0
            words[i + 1] = v1
            i += 2
        }
        val clear = ByteArray(4 * (words.size - 1)) { (words[1 + it / 4] shr (24 - 8 * (it % 4))).toByte() }
        return clear.copyOf(words[0].coerceIn(0, clear.size))
    }
}
