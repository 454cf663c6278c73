/*
 * Holds one snapshot of device time, three float readings, four counters, battery voltage, an
 * active flag and server connection text, shown in lists as a ViewType. Callers fill a mutable
 * Builder through chained with-methods in any order and call build, which copies the Builder's
 * current values into a new DeviceStatus. The Builder can be reused, and each build call gives a
 * separate object.
 */
package app.model

import app.ui.ViewType

class DeviceStatus(val deviceTime: String, val firstReading: Float, val secondReading: Float, val thirdReading: Float, val firstCounter: Int, val secondCounter: Int, val internalBatteryVoltage: String, val thirdCounter: Int, val fourthCounter: Int, val active: Boolean, val serverConnection: String) : ViewType {

    /**
     * Named arguments matter here because the primary constructor puts internalBatteryVoltage
     * between secondCounter and thirdCounter, unlike the Builder's field order. This constructor
     * is private, so outside code uses Builder.build or the primary constructor. It reads every
     * Builder field at build time, and all of them are immutable values, so later Builder changes
     * don't reach the built object.
     */
    private constructor(builder: Builder) : this(
            deviceTime = builder.deviceTime,
            firstReading = builder.firstReading,
            secondReading = builder.secondReading,
            thirdReading = builder.thirdReading,
            firstCounter = builder.firstCounter,
            secondCounter = builder.secondCounter,
            internalBatteryVoltage = builder.internalBatteryVoltage,
            thirdCounter = builder.thirdCounter,
            fourthCounter = builder.fourthCounter,
            active = builder.active,
            serverConnection = builder.serverConnection
    )

    /**
     * Always 1, the same as LoraDeviceStatus, so type alone can't tell these two types
     * apart.
     */
    override val type: Int
        get() = 1

    /**
     * Fields are public vars, so they can also be set directly. Any field left unset keeps its
     * default: an empty string, 0 or false.
     */
    class Builder {

        var deviceTime: String = ""

        var firstReading: Float = 0.toFloat()

        var secondReading: Float = 0.toFloat()

        var thirdReading: Float = 0.toFloat()

        var firstCounter: Int = 0

        var secondCounter: Int = 0

        var thirdCounter: Int = 0

        var fourthCounter: Int = 0

        var internalBatteryVoltage: String = ""

        var serverConnection: String = ""

        var active: Boolean = false

        /**
         * Each with-method assigns one field and returns the same Builder, so calls chain, e.g.
         * Builder().withActive(true).withFirstCounter(3).build() gives active true, firstCounter 3
         * and defaults elsewhere.
         */
        fun withActive(active: Boolean): Builder {
            this.active = active
            return this
        }

        fun withFourthCounter(fourthCounter: Int): Builder {
            this.fourthCounter = fourthCounter
            return this
        }

        fun withThirdCounter(thirdCounter: Int): Builder {
            this.thirdCounter = thirdCounter
            return this
        }

        fun withSecondCounter(secondCounter: Int): Builder {
            this.secondCounter = secondCounter
            return this
        }

        fun withFirstCounter(firstCounter: Int): Builder {
            this.firstCounter = firstCounter
            return this
        }

        fun withDeviceTime(deviceTime: String): Builder {
            this.deviceTime = deviceTime
            return this
        }

        fun withInternalBatteryVoltage(internalBatteryVoltage: String): Builder {
            this.internalBatteryVoltage = internalBatteryVoltage
            return this
        }

        fun withFirstReading(firstReading: Float): Builder {
            this.firstReading = firstReading
            return this
        }

        fun withSecondReading(secondReading: Float): Builder {
            this.secondReading = secondReading
            return this
        }

        fun withThirdReading(thirdReading: Float): Builder {
            this.thirdReading = thirdReading
            return this
        }

        fun withServerConnection(serverСonnection: String): Builder {
            this.serverConnection = serverСonnection
            return this
        }

        /**
         * Can be called more than once, and each call creates a new DeviceStatus from the values
         * at that moment.
         */
        fun build(): DeviceStatus {
            return DeviceStatus(this)
        }
    }
}
