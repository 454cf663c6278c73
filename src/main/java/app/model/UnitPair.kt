package app.model

object UnitPair {
    /**
     * LoraDeviceStatus returns this value, 1, as its type.
     */
    val first = 1
    val second = 2
}
