package app.device.data

import adapter.ListItem

/**
 * name may be null; enabled is the only field that can change after construction.
 */
abstract class Device(
    private val name: String?,
    private val address: String,
    private var enabled: Boolean,
) : ListItem {                                                                                     // Device класс для девайсов
    /**
     * Row type 2, distinct from BondDescription's 1.
     */
    override val type: Int
        get() = 2

    fun getAddress(): String {
        return address
    }

    fun getName(): String? {
        return name
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

}
