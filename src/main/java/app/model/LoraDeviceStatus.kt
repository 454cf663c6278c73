/*
 * Holds one LoRa device snapshot, with serial number, time, four float levels, an enabled flag,
 * communication state and ignition text, shown as a ViewType. A Builder collects values through
 * chained with-methods, and build copies them into a new LoraDeviceStatus.
 */
package app.model

import app.ui.ViewType

class LoraDeviceStatus(
    val serialNumber: String,
    val deviceTime: String,
    val firstLevel: Float,
    val secondLevel: Float,
    val enabled: Boolean,
    val thirdLevel: Float,
    val fourthLevel: Float,
    val loraCommunicationState: String,
    val ignition: String,
) : ViewType {

    /**
     * Arguments are positional, so they must stay in the primary constructor's order, where
     * enabled sits between secondLevel and thirdLevel.
     */
    private constructor(builder: Builder) : this(
        builder.serialNumber,
        builder.deviceTime,
        builder.firstLevel,
        builder.secondLevel,
        builder.enabled,
        builder.thirdLevel,
        builder.fourthLevel,
        builder.loraCommunicationState,
        builder.ignition,
    )

    /**
     * Equals 1, the same value DeviceStatus.type returns.
     */
    override val type: Int
        get() = UnitPair.first

    /**
     * Each with-method uses apply, so it sets one field and returns this same Builder for
     * chaining.
     */
    class Builder {

        /**
         * Feeds the serialNumber property.
         */
        var serialNumber: String = ""

        var deviceTime: String = ""

        var firstLevel: Float = 0f

        var secondLevel: Float = 0f

        var enabled: Boolean = false

        var thirdLevel: Float = 0f

        var fourthLevel: Float = 0f

        /**
         * Unlike the empty-string defaults of serialNumber and deviceTime, the two text states
         * start from a fixed non-empty text when no with-method is called.
         */
        var loraCommunicationState: String = "Не найден"

        var ignition: String = "Не найден"

        fun withSerialNumber(sn: String) = apply {
            this.serialNumber = sn
        }

        fun withDeviceTime(deviceTime: String) = apply {
            this.deviceTime = deviceTime
        }

        fun withFirstLevel(firstLevel: Float) = apply {
            this.firstLevel = firstLevel
        }

        fun withSecondLevel(secondLevel: Float) = apply {
            this.secondLevel = secondLevel
        }

        fun withEnabled(enabled: Boolean) = apply {
            this.enabled = enabled
        }

        fun withThirdLevel(thirdLevel: Float) = apply {
            this.thirdLevel = thirdLevel
        }

        fun withFourthLevel(fourthLevel: Float) = apply {
            this.fourthLevel = fourthLevel
        }

        fun withLoraCommunicationState(state: String) = apply {
            this.loraCommunicationState = state
        }

        fun withIgnition(value: String) = apply {
            this.ignition = value
        }

        /**
         * Each call makes a new object from the Builder's current values.
         */
        fun build(): LoraDeviceStatus {
            return LoraDeviceStatus(this)
        }
    }
}
