/*
 * Pairs a command id and mode with an insertion-ordered map of string parameters, exposed as the
 * same mutable instance.
 */
package app.sensor

class CarrierResponse(
    private val commandId: UByte,
    val mode: Byte
) {

    private val _params = linkedMapOf<String, String>()
    val params
        get() = _params

    /**
     * Equality and hashCode use only commandId and mode, so responses that differ only in params
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarrierResponse) return false
        if (commandId != other.commandId) return false
        if (mode != other.mode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = commandId.hashCode()
        result = 31 * result + mode.hashCode()
        return result
    }

    override fun toString(): String {
        return "CarrierResponse(commandId=$commandId, mode=$mode)"
    }
}
