/*
 * Extends a parameter with a Gson-mapped list of conditions, each holding a key, operation and
 * value plus a name, hint and nullable success flag. Equality adds the conditions to the parent's
 * five fields, but only their key, operation and value, compared pairwise in list order.
 * lastResult is kept outside serialization and equality. toParameter strips the object back to a
 * plain VegaParameter carrying the identity fields.
 */
package vega.parameter

import com.google.gson.annotations.SerializedName
import app.sensor.ValueType

class VegaParameterCheck(
    id: String,
    length: String = "",
    type: String = ""
): VegaParameter(id, length, type) {
    /**
     * List order is significant: equals and hashCode walk the list by index.
     */
    @SerializedName("conditions")
    val conditions = ArrayList<Condition>()

    /**
     * The JSON key "id_jsac" is read into id.
     */
    class Condition(
        @SerializedName("id_jsac")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("key")
        val key: String,
        @SerializedName("operation")
        val operation: String,
        @SerializedName("value")
        val value: String,
        @SerializedName("hint")
        val hint: String
    ) {
        // Stays null until assigned, and is not used by equals, hashCode or toString.
        @SerializedName("isSuccess")
        var success: Boolean? = null

        // This uses an is-check rather than javaClass, so a subclass instance can compare equal to
        // a Condition.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Condition) return false

            if (id != other.id) return false
            if (name != other.name) return false
            if (key != other.key) return false
            if (operation != other.operation) return false
            if (value != other.value) return false
            if (hint != other.hint) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + key.hashCode()
            result = 31 * result + operation.hashCode()
            result = 31 * result + value.hashCode()
            result = 31 * result + hint.hashCode()

            return result
        }

        override fun toString(): String {
            return "Condition(id=$id, name=$name, key=$key, operation=$operation, value=$value, hint=$hint)"
        }
    }

    /**
     * This is looser than Condition.equals, which also checks id, name and hint. Two checks whose
     * conditions differ only in those fields, or in success, are equal. The same conditions in a
     * different order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VegaParameterCheck

        if (name != other.name) return false
        if (id != other.id) return false
        if (length != other.length) return false
        if (type != other.type) return false
        if (subId != other.subId) return false
        if (conditions.size != other.conditions.size) return false

        for (i in conditions.indices) {
            val c1 = conditions[i]
            val c2 = other.conditions[i]
            if (c1.key != c2.key) return false
            if (c1.operation != c2.operation) return false
            if (c1.value != c2.value) return false
        }

        return true
    }

    /**
     * Folds exactly the three condition fields that equals compares, so equal objects hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + length.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + subId.hashCode()

        for (c in conditions) {
            result = 31 * result + c.key.hashCode()
            result = 31 * result + c.operation.hashCode()
            result = 31 * result + c.value.hashCode()
        }

        return result
    }

    override fun toString(): String {
        return "VegaParameterCheck(id='$id', length='$length', type='$type', name='$name', subId='$subId', conditions=$conditions)"
    }

    @Transient
    var lastResult: ValueType? = null

    /**
     * The result is a VegaParameter, never equal to this object because of the class check, and it
     * has empty values, a null bits and changed set to false.
     */
    fun toParameter(): VegaParameter {
        return VegaParameter(id, length, type, name, subId, viewType)
    }
}
