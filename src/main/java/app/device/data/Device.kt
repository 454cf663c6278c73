/*
 * Abstract base for device list items, with a nullable name, an address, a mutable enabled flag
 * and view type 2.
 */
package app.device.data

import app.ui.ViewType

abstract class Device(
    val name: String?,
    val address: String,
    var isEnabled: Boolean,
) : ViewType {                                                                                     // Device класс для девайсов
    override val type: Int
        get() = 2

}
