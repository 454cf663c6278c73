/*
 * Decodes a fixed binary sensor record into named string values in param.values. decodePayload
 * reads flag bits and bit groups from the unsigned payload and multi-byte fields from
 * originalPayload. payload therefore needs at least 57 bytes and originalPayload at least 81, or
 * indexing and copyOfRange throw. Two flags in byte 54 change later reads: vega_sensor for byte
 * 55, and use_mask_filter for min and max. The trailing scale and offset bytes are reversed before
 * ByteBuffer reads them, because ByteBuffer is big-endian by default.
 */
package app.sensor

import java.math.BigInteger
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.math.pow

object CanPayloadDecoder {
    // Bit fields are assembled from single bits weighted by powers of two.
    fun decodePayload(
        payload: UByteArray,
        param: Parameter,
        originalPayload: ByteArray
    ) {
        // Bits 0-2 of byte 0 give can_chanel (0..7), and bits 3-7 give version (0..31), each bit
        // weighted from 1 upward. For byte 0 = 0x2B (bits 0, 1, 3 and 5 set), can_chanel = 1+2 = 3
        // and version = 1+4 = 5, the same as 0x2B shifted right by 3.
        param.values["can_chanel"] =
            (2f.pow(0) * Utils.bitValue(0, payload[0])
                    + 2f.pow(1) * Utils.bitValue(1, payload[0])
                    + 2f.pow(2) * Utils.bitValue(2, payload[0])
                    ).toInt().toString()
        param.values["version"] =
            (2f.pow(0) * Utils.bitValue(3, payload[0])
                    + 2f.pow(1) * Utils.bitValue(4, payload[0])
                    + 2f.pow(2) * Utils.bitValue(5, payload[0])
                    + 2f.pow(3) * Utils.bitValue(6, payload[0])
                    + 2f.pow(4) * Utils.bitValue(7, payload[0])
                    ).toInt().toString()
        // Byte 1 packs can_id_type in bits 0-2, type in bit 3 and is_crypted in bit 7; bits 4-6
        // are not read, and reserve_1 is always "0".
        param.values["can_id_type"] =
            (2f.pow(0) * Utils.bitValue(0, payload[1])
                    + 2f.pow(1) * Utils.bitValue(1, payload[1])
                    + 2f.pow(2) * Utils.bitValue(2, payload[1])
                    ).toInt().toString()
        param.values["type"] =
            (2f.pow(0) * Utils.bitValue(3, payload[1])
                    ).toInt().toString()
        param.values["reserve_1"] = "0"
        param.values["is_crypted"] =
            (2f.pow(0) * Utils.bitValue(7, payload[1])
                    ).toInt().toString()
        // Bytes 2-7 are skipped, and nonce and crc get the literal "0". Decoding resumes at byte
        // 8: the 30-byte UTF-8 name (bytes 11-40) keeps any zero padding as NUL characters, can_id
        // comes from bytes 42-45 reversed, and reset_value reads bytes 46-53 in stored order.
        param.values["nonce"] = "0"
        param.values["crc"] = "0"
        // sensor_type
        param.values["sensor_type"] = payload[8].toString()
        // sensor_id
        param.values["sensor_id"] = Utils.bytesToLong(originalPayload.copyOfRange(9, 11)).toString()
        // user_sensor_name
        param.values["user_sensor_name"] = originalPayload.copyOfRange(11, 41).toString(charset = Charsets.UTF_8)
        //reserve_2 
        param.values["reserve_2"] = "0"
        //can_id 
        param.values["can_id"] = Utils.toCanId(Utils.getLongFromUBytesArray(Utils.reverseBytes(originalPayload.copyOfRange(42, 46))).toString().uppercase(Locale.getDefault()))
        //reset_value ..54
        param.values["reset_value"] = toHexTrimmed(originalPayload.copyOfRange(46, 54))
        // The low four bits of byte 54 form reset_timer (0..15); bits 4-7 are single flags, and
        // the last two of them steer the branches below.
        param.values["reset_timer"] = (
            2f.pow(0) * Utils.bitValue(0, payload[54]) +
                    2f.pow(1) * Utils.bitValue(1, payload[54]) +
                    2f.pow(2) * Utils.bitValue(2, payload[54]) +
                    2f.pow(3) * Utils.bitValue(3, payload[54])
                    ).toInt().toString()
        //# Сброс по завершению зажигания
        param.values["reset_by_ign_off"] =
            (2f.pow(0) * Utils.bitValue(4, payload[54])
                    ).toInt().toString()
        param.values["fast_bool"] =
            (2f.pow(0) * Utils.bitValue(5, payload[54])).toInt().toString()
        //# Определяет тип фильтра датчика.	Фильтр по min/max or mask
        param.values["use_mask_filter"] =
                (2f.pow(0) * Utils.bitValue(6, payload[54])).toInt().toString()
        param.values["vega_sensor"] = (2f.pow(0) * Utils.bitValue(7, payload[54])).toInt().toString()

        // vega_sensor decides how byte 55 is split. For 0, bit 7 is signed and bits 0-6 are lenght
        // (0..127), with dst_bit_pos fixed at "0". Otherwise the same seven bits become
        // dst_bit_pos. Byte 0x85 gives signed 1 and lenght 5 in the first case, and dst_bit_pos 5
        // in the second.
        if (param.values["vega_sensor"]!!.toInt() == 0) {
            //byte 55, signed, lenght 0, dst_bit_pos 0
            param.values["signed"] =
                (2f.pow(0) * Utils.bitValue(7, payload[55])
                        ).toInt().toString()
            param.values["lenght"] =
                (2f.pow(0) * Utils.bitValue(0, payload[55])
                        + 2f.pow(1) * Utils.bitValue(1, payload[55])
                        + 2f.pow(2) * Utils.bitValue(2, payload[55])
                        + 2f.pow(3) * Utils.bitValue(3, payload[55])
                        + 2f.pow(4) * Utils.bitValue(4, payload[55])
                        + 2f.pow(5) * Utils.bitValue(5, payload[55])
                        + 2f.pow(6) * Utils.bitValue(6, payload[55])
                        ).toInt().toString()
            param.values["dst_bit_pos"] = "0"
        } else {
            // Vega
            param.values["signed"] = "0"
            param.values["lenght"] = "0"
            param.values["dst_bit_pos"] =
                (2f.pow(0) * Utils.bitValue(0, payload[55])
                        + 2f.pow(1) * Utils.bitValue(1, payload[55])
                        + 2f.pow(2) * Utils.bitValue(2, payload[55])
                        + 2f.pow(3) * Utils.bitValue(3, payload[55])
                        + 2f.pow(4) * Utils.bitValue(4, payload[55])
                        + 2f.pow(5) * Utils.bitValue(5, payload[55])
                        + 2f.pow(6) * Utils.bitValue(6, payload[55])
                        ).toInt().toString()
        }
        //byte_index  56, start at 0 bit, with use b_order(order of bytes 0)
        param.values["b_order"] =
            (2f.pow(0) * Utils.bitValue(0, payload[56])
                    ).toInt().toString()
        // Byte 56 holds b_order (bit 0), invert (bit 1), byte_index (bits 2-4) and start_bit (bits
        // 5-7). For 0x6D (bits 0, 2, 3, 5 and 6 set) that gives b_order 1, invert 0, byte_index
        // 1+2 = 3 and start_bit 1+2 = 3.
        param.values["invert"] =
            (2f.pow(0) * Utils.bitValue(1, payload[56])
                    ).toInt().toString()
        param.values["byte_index"] =
            (2f.pow(0) * Utils.bitValue(2, payload[56])
                    + 2f.pow(1) * Utils.bitValue(3, payload[56])
                    + 2f.pow(2) * Utils.bitValue(4, payload[56])
                    ).toInt().toString()
        param.values["start_bit"] =
            (2f.pow(0) * Utils.bitValue(5, payload[56])
                    + 2f.pow(1) * Utils.bitValue(6, payload[56])
                    + 2f.pow(2) * Utils.bitValue(7, payload[56])
                    ).toInt().toString()

        // With the min/max filter the two 8-byte fields are stored as numbers. With the mask
        // filter they become 16 uppercase hex digits. The scale and offset floats below are
        // stored as they are, so 2.75 is stored as "2.75".
        if (param.values["use_mask_filter"]!!.toInt() == 0) {
            //# Нижний порог датчика. Если используется фильтр
            //# Размер таблицы  64 бита(8 байт)
            param.values["min"] = Utils.getLongFromUBytesArray(Utils.reverseBytes(originalPayload.copyOfRange(57, 65))).uppercase(Locale.getDefault())
            //# Размер таблицы  64 бита(8 байт)
            param.values["max"] = Utils.getLongFromUBytesArray(Utils.reverseBytes(originalPayload.copyOfRange(65, 73))).uppercase(Locale.getDefault())
        } else {
            //# Маска
            //# #Размер таблицы	 64 бита(8 байт)
            param.values["min"] = toHexPadded(originalPayload.copyOfRange(57, 65))
            //# Размер таблицы  64 бита(8 байт)
            param.values["max"] = toHexPadded(originalPayload.copyOfRange(65, 73))
        }
        //# Множет для преобразования значения в единицы исчисления
        param.values["scale"] = ByteBuffer.wrap(Utils.reverseBytes(originalPayload.copyOfRange(73, 77))).float.toString()
        //# Сдвиг значения.
        param.values["offset"] = ByteBuffer.wrap(Utils.reverseBytes(originalPayload.copyOfRange(77, 81))).float.toString()
        //# Доступно для расширения
        param.values["reserve_3"] = "0"
    }

    /**
     * Reversing the bytes reads the input as little-endian, and BigInteger(1, …) keeps the value
     * non-negative. The hex is left-padded to 16 digits, so 01 00 00 00 00 00 00 00 yields
     * "0000000000000001"; input longer than 8 bytes gives more digits, because padStart never
     * truncates.
     */
    fun toHexPadded(bytes: ByteArray): String {
        return BigInteger(1, Utils.reverseBytes(bytes)).toString(16).padStart(16, '0').uppercase(Locale.getDefault())
    }

    fun toHexTrimmed(bytes: ByteArray): String {
        // Reads the bytes big-endian in stored order, so 00 … 00 0A gives "A".
        val value = BigInteger(1, bytes).toString(16)
        // BigInteger prints zero as "0", which trimStart empties, so ifEmpty restores "0" for an
        // all-zero input.
        return value.trimStart('0').uppercase(Locale.getDefault()).ifEmpty { "0" }
    }
}
