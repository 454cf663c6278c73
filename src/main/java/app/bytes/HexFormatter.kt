package app.bytes

@OptIn(ExperimentalUnsignedTypes::class)
object HexFormatter {
    /** "0A 00 FF …" for logging frames. */
    fun format(bytes: UByteArray): String = bytes.joinToString(" ") { it.toString(16).padStart(2, '0').uppercase() }
}
