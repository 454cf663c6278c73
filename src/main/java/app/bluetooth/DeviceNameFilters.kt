/*
 * Name prefixes that the repository's discovery uses to keep sensors and printers.
 */
package app.bluetooth

object DeviceNameFilters {

    val deviceNamePrefixes = setOf("ThermoFleet")

    val printerNamePrefixes = setOf("RPP")
}
