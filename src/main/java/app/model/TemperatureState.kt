/*
 * Holds one numbered temperature range with an in-use flag.
 */
package app.model

class TemperatureState {

    var highTemperature: Float = 0.toFloat()

    var lowTemperature: Float = 0.toFloat()

    var isInUse: Boolean = false

    var number: Int = 0

    /**
     * For example, high 5.0, low -2.0, in use true and number 1 give highTemperature='5.0',
     * lowTemperature='-2.0', inUse='true',number='1').
     */
    override fun toString(): String {
        val res = StringBuilder()
        res.append("highTemperature='").append(highTemperature)
        res.append("', lowTemperature='").append(lowTemperature)
        res.append("', inUse='").append(isInUse)
        res.append("',number='").append(number).append("')")
        return res.toString()
    }
}
