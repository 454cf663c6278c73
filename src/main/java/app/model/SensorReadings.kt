/*
 * Holds one snapshot of sensor connections and levels, with fire-sensor texts and humidity, shown
 * as a ViewType of type 3. Values go into a mutable Builder through chained with-methods, and
 * build copies them into a new SensorReadings through the builder constructor.
 */
package app.model

import app.ui.ViewType

class SensorReadings(val channelCount: Int, val connectionXoy: String, val xoyLevel: Float, val connectionIridium: String, val connectionCo2Humidity: String, val iridiumLevel: Float, val co2Level: Float, val fireSensor1: String, val fireSensor2: String, val humidityLevel: Float) : ViewType {

    /**
     * This constructor is public, unlike its counterparts in DeviceStatus and LoraDeviceStatus, so
     * callers may pass a Builder straight in rather than calling build. Both routes copy the
     * Builder's values at that moment.
     */
    constructor(builder: Builder) : this(
            channelCount = builder.channelCount,
            connectionXoy = builder.connectionXoy,
            xoyLevel = builder.xoyLevel,
            connectionIridium = builder.connectionIridium,
            connectionCo2Humidity = builder.connectionCo2Humidity,
            iridiumLevel = builder.iridiumLevel,
            co2Level = builder.co2Level,
            fireSensor1 = builder.fireSensor1,
            fireSensor2 = builder.fireSensor2,
            humidityLevel = builder.humidityLevel
    ) {

    }

    /**
     * Type 3 separates these readings from DeviceStatus and LoraDeviceStatus, which both report 1.
     */
    override val type: Int
        get() = 3

    class Builder {

        /**
         * Only Builder code may assign this field, and none of Builder's methods does, so every
         * SensorReadings built this way has channelCount 0.
         */
        var channelCount: Int = 0
            private set

        var connectionXoy: String = ""

        var xoyLevel: Float = 0.toFloat()

        var connectionIridium: String = ""

        var connectionCo2Humidity: String = ""

        var iridiumLevel: Float = 0.toFloat()

        var co2Level: Float = 0.toFloat()

        var fireSensor1: String = ""

        var fireSensor2: String = ""

        var humidityLevel: Float = 0.toFloat()

        /**
         * Each with-method sets one field and returns this Builder for chaining. Fields never set
         * keep an empty string or 0f.
         */
        fun withXoyLevel(xoyLevel: Float): Builder {
            this.xoyLevel = xoyLevel
            return this
        }

        fun withCo2Level(co2Level: Float): Builder {
            this.co2Level = co2Level
            return this
        }

        fun withConnectionCo2Humidity(connectionCO2_Humidity: String): Builder {
            this.connectionCo2Humidity = connectionCO2_Humidity
            return this
        }

        fun withConnectionIridium(connectionIridium: String): Builder {
            this.connectionIridium = connectionIridium
            return this
        }

        fun withConnectionXoy(connectionXOY: String): Builder {
            this.connectionXoy = connectionXOY
            return this
        }

        fun withFireSensor1(fireSensor1: String): Builder {
            this.fireSensor1 = fireSensor1
            return this
        }

        fun withFireSensor2(fireSensor2: String): Builder {
            this.fireSensor2 = fireSensor2
            return this
        }

        fun withHumidityLevel(humidityLevel: Float): Builder {
            this.humidityLevel = humidityLevel
            return this
        }

        fun withIridiumLevel(iridiumLevel: Float): Builder {
            this.iridiumLevel = iridiumLevel
            return this
        }

        var fuelLevel: Float = 0.toFloat()

        fun withFuelLevel(fuelLevel: Float): Builder {
            this.fuelLevel = fuelLevel
            return this
        }

        fun build(): SensorReadings {
            return SensorReadings(this)
        }
    }
}
