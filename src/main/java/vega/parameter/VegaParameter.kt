/*
 * Holds one device parameter mapped from JSON by Gson: identity strings, a change flag, an
 * optional bits string and an ordered map of named values. defaultValue and value read and write a
 * single slot of that map: "default" if present, otherwise the last entry. Equality and hashing
 * use only name, id, length, type and subId. Index supplies a sort and lookup key built from id
 * and subId.
 */
package vega.parameter

import com.google.gson.annotations.SerializedName
import app.sensor.Parameter

open class VegaParameter(
    @SerializedName("id")
    val id: String,
    @SerializedName("length")
    val length: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("subId")
    var subId: String = "0",
    @SerializedName("viewType")
    var viewType: String = "0"
) {
    /**
     * The JSON key "isChanged" maps onto this field. The isChanged property below only forwards to
     * it.
     */
    @SerializedName("isChanged")
    var changed: Boolean = false

    /** [changed] under the name the settings rows and presenters use. */
    @set:JvmName("setIsChanged")
    var isChanged: Boolean get() = changed; set(value) { changed = value }

    @SerializedName("bits")
    var bits: String? = null

    /**
     * Insertion order matters, because defaultValue and the value setter fall back to the last
     * inserted entry.
     */
    @SerializedName("values")
    val values = LinkedHashMap<String, String>()

    /**
     * Copies only the six constructor fields from the Parameter; values, bits and changed keep
     * their defaults.
     */
    constructor(parameter: Parameter): this(
        parameter.id,
        parameter.length,
        parameter.type,
        parameter.name,
        parameter.subId,
        parameter.viewType,
    )

    /**
     * A new Index is created on each read, and it compares by value rather than identity.
     */
    val index get() = Index(id, subId)

    /**
     * Example: {"min"->"0","max"->"10"} gives "10"; adding "default"->"5" at any position gives
     * "5"; an empty map gives "".
     */
    val defaultValue: String get() {
        return if (values.isNotEmpty()) {
            values["default"] ?: values.entries.last().value
        } else ""
    }

    /**
     * Reads as defaultValue; a write overwrites "default" or the last entry in place (order
     * unchanged); an empty map gains a "default" entry.
     */
    var value: String
        get() = defaultValue
        set(value) {
        if (values.isNotEmpty()) {
            if (values.containsKey("default")) {
                values["default"] = value
            } else {
                values[values.entries.last().key] = value
            }
        } else {
            values["default"] = value
        }
    }

    /**
     * Values, viewType, changed and bits are ignored, so two parameters with different value maps
     * still compare equal. hashCode folds the same five fields so it stays consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VegaParameter

        if (name != other.name) return false
        if (id != other.id) return false
        if (length != other.length) return false
        if (type != other.type) return false
        if (subId != other.subId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + length.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + subId.hashCode()

        return result
    }

    override fun toString(): String {
        return "VegaParameter(id='$id', length='$length', type='$type', name='$name', subId='$subId', values=$values, viewType='$viewType', isChanged=$changed, bits=$bits)"
    }

    /**
     * Orders by id and then by subId using plain String comparison, so ("10","0") sorts before
     * ("9","0"). compareTo returns 0 exactly when equals is true.
     */
    class Index(private val id: String, private var subId: String): Comparable<Index> {
        override fun compareTo(other: Index): Int {
            val r = id.compareTo(other.id)
            return if (r == 0) subId.compareTo(other.subId)
            else r
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Index

            if (id != other.id) return false
            if (subId != other.subId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + subId.hashCode()

            return result
        }
    }
}
