package app.sensor

/**
 * A transport to the controller (Bluetooth socket or TCP relay socket).
 */
interface Connection {
    fun close()
}
