/*
 * Packs one Parameter's string values into a byte frame appended to a list. Each field is read by
 * key and either bit-packed into a single byte or expanded through ByteCodec helpers. Once every
 * field is appended, a Crc16 checksum over the list's tail is written back into bytes 6 and 7, so
 * that step has to stay last.
 */
package app.sensor

import java.nio.ByteBuffer

object CanFrameEncoder {

    /**
     * Each key is read with !!, so a missing key throws NullPointerException. Indices 6 and 7 and
     * the drop of 42 count from the list's start, so the byte layout holds only when result is
     * empty on entry.
     */
    fun encodeParameters(result: ArrayList<UByte>, parameter: Parameter) {
        // version is shifted up three bits above can_chanel: version 2 and channel 1 give 2*8+1 =
        // 17, and toByte keeps only the low eight bits.
        result.add(((parameter.values["version"]!!.toInt() * 8) + (parameter.values["can_chanel"]!!.toInt() * 1)).toByte().toUByte())                                                                                       //0
        // is_crypted lands in bit 7, reserve_1 from bit 4, type in bit 3 and can_id_type in the
        // low bits; 1, 0, 1, 2 give 128+8+2 = 138.
        result.add(((parameter.values["is_crypted"]!!.toInt() * 128) + (parameter.values["reserve_1"]!!.toInt() * 16) + (parameter.values["type"]!!.toInt() * 8) + (parameter.values["can_id_type"]!!.toInt() * 1)).toByte().toUByte()) // 1
        result.addAll(ByteCodec.nonceBytes(parameter.values["nonce"]!!.toInt()))                                            // 2, 3
        result.addAll(ByteCodec.uint32Bytes(parameter.values["crc"]!!.toInt())) // 4, 5 6 7
        result.add(parameter.values["sensor_type"]!!.toUByte())                                                      // 8 sensor type
        result.addAll(ByteCodec.uint32Bytes(parameter.values["sensor_id"]!!.toInt()))                                       // 9, 10, 11, 12

        result.addAll(ByteCodec.stringBytes(parameter.values["user_sensor_name"]!!, 30))                       // 13..42

        result.add(parameter.values["reserve_2"]!!.toUByte())                                                        // 43
        result.addAll(ByteCodec.canIdBytes(parameter.values["can_id"]!!))                                                   // 44..47
        result.addAll(ByteCodec.paddedBytes(parameter.values["reset_value"]!!, 8))                                          // 48..55

        val composite2: Int = (parameter.values["vega_sensor"]!!.toInt() * 128) + (parameter.values["use_mask_filter"]!!.toInt() * 64) +
                (parameter.values["fast_bool"]!!.toInt() * 32) + (parameter.values["reset_by_ign_off"]!!.toInt() * 16) + (parameter.values["reset_timer"]!!.toInt() * 1)
        result.add(composite2.toByte().toUByte())                                                    // 56

        // vega_sensor decides byte 57: signed in bit 7 plus lenght when it is 0, otherwise
        // dst_bit_pos alone.
        if (parameter.values["vega_sensor"]!!.toInt() == 0) {
            result.add(((parameter.values["signed"]!!.toInt() * 128) + (parameter.values["lenght"]!!.toInt() * 1)).toByte().toUByte()) // 57
        } else {
            result.add(((parameter.values["dst_bit_pos"]!!.toInt() * 1)).toByte().toUByte()) // 57
        }
        result.add(
            ((parameter.values["start_bit"]!!.toInt() * 32) + (parameter.values["byte_index"]!!.toInt() * 4) + (parameter.values["invert"]!!.toInt() * 2) +
                    (parameter.values["b_order"]!!.toInt() * 1)).toByte().toUByte()
        ) // 58
        // min and max are hex text parsed by BigInteger, and toLong keeps its low 64 bits, so "FF"
        // becomes 255.
        result.addAll(
            ByteCodec.reverseBytes(
                ByteCodec.longToBytes(
                    java.math.BigInteger(
                        parameter.values["min"]!!,
                        16
                    ).toLong()
                )
            ).toUByteArray().toList()
        )
        result.addAll(
            ByteCodec.reverseBytes(
                ByteCodec.longToBytes(
                    java.math.BigInteger(
                        parameter.values["max"]!!,
                        16
                    ).toLong()
                )
            ).toUByteArray().toList()
        )

        // scale and offset start as the four big-endian IEEE 754 bytes that ByteBuffer gives for
        // the float, then pass through reverseBytes.
        result.addAll(
  ByteCodec.reverseBytes(
   ByteBuffer.allocate(4).putFloat(parameter.values["scale"]!!.toFloat()).array()).toUByteArray().toList()
        )
            result.addAll(
  ByteCodec.reverseBytes(
   ByteBuffer.allocate(4).putFloat(parameter.values["offset"]!!.toFloat()).array()).toUByteArray().toList()
            )

          result.add(parameter.values["reserve_3"]!!.toUByte())
           result.add(parameter.values["reserve_3"]!!.toUByte())
          result.add(parameter.values["reserve_3"]!!.toUByte())

        // CRC over every byte from index 42 on, stored in bytes 6 and 7
         val crcbuf = result.drop(0 + 42)
        // The checksum is taken only after every field is appended; the first two bytes from
        // uint32Bytes then overwrite part of the crc placeholder at indices 6 and 7.
        val crc = Crc16.crc16(crcbuf.toUByteArray().toByteArray(), 0, 0 + 42)
         val crc_b = ByteCodec.uint32Bytes(crc)
        result[0 + 6] = crc_b.get(0).toUByte()
        result[0 + 7] = crc_b.get(1).toUByte()
    }
}
