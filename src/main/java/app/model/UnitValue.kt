/*
 * Holds a single constant, 1, the same number DeviceStatus.type returns.
 */
package app.model

object UnitValue {
    val value: Int = 1
}
