package app.device

/** A row of the sensor screens; deviceType tells their adapters which kind of row it is. */
interface Device {
    val deviceType: Int
}
