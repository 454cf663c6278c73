/*
 * Holds one named setting whose values sit in an insertion-ordered map. getValue and setValue both
 * target the "default" key when present and otherwise the most recently inserted entry, while
 * equality ignores values, viewType and bits.
 */
package app.sensor

class Parameter(
    val id: String,
    var length: String = "",
    var type: String = "",
    val name: String = "",
    var subId: String = "0",
    val viewType: String = "0"
) {
    val values: LinkedHashMap<String, String> = linkedMapOf()
    private var bits: String? = null

    fun getBits(): String? = bits

    fun getValue(): String {
        // An empty map gives ""; with keys a then b and no default, b's value is returned.
        return if (values.isNotEmpty()) values["default"] ?: values.entries.last().value else ""
    }

    fun setBits(bits: String?) {
        this.bits = bits
    }

    /**
     * Overwrites an existing entry unless the map is empty, in which case "default" is created.
     */
    fun setValue(value: String) {
        if (values.isNotEmpty()) {
            if (values.containsKey("default")) {
                values["default"] = value
            } else {
                val lastKey = values.entries.last().key
                values[lastKey] = value
            }
        } else {
            values["default"] = value
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Parameter

        if (name != other.name) return false
        if (id != other.id) return false
        if (length != other.length) return false
        if (type != other.type) return false
        if (subId != other.subId) return false

        return true
    }

    /**
     * Built from the same five fields as equals; since length, type and subId are var, setting
     * them changes the hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + length.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + subId.hashCode()
        return result
    }

    override fun toString(): String =
        "Parameter(id='$id', length='$length', type='$type', name='$name', subId='$subId', values=$values, viewType='$viewType', bits='$bits')"
}
