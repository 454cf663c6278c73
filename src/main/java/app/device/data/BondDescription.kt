/*
 * A list item that holds a fixed bonded flag and a mutable count. Equality and hashing use both
 * fields, so changing count alters the hash of an instance already stored in a hash-based
 * collection.
 */
package app.device.data

import app.ui.ViewType

class BondDescription(
    private val bonded: Boolean,
    var count: Int = 0,
) : ViewType {
    /**
     * Type code 1 tells this item apart from Device items, which report 2.
     */
    override val type: Int
        get() = 1

    val isBonded: Boolean     //забинден или нет
        get() = bonded

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BondDescription) return false
        if (bonded != other.bonded) return false
        if (count != other.count) return false
        return true
    }

    override fun hashCode(): Int {
        // A bonded item with count 5 hashes to 31 * 1 + 5 = 36.
        var result = if (bonded) 1 else 0
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "Description(isBonded=$bonded, count=$count)"
    }

}
