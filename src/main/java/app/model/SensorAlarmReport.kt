/*
 * Describes one sensor's alarm state for a list view: its temperature, open and move states and
 * counts, and alarm texts. A nested builder gathers values through chained calls, and build passes
 * the builder to the secondary constructor, which copies each getter's result into the primary
 * constructor.
 */
package app.model

import app.ui.ViewType

class SensorAlarmReport (val number: Int, val macAdress : String, val termo: Float,
                         val sensorOpend: String, var alarms: ArrayList<String>, val sensorMoved: String,
                         val openCount : Int, val moveCount : Int) : ViewType {

    override val type get() = 2

    /**
     * Takes the builder's alarms list itself, so alarms added to the builder after build also
     * appear in this report.
     */
    constructor(builder: SensorAlarmReportBuilder) : this(builder.getNumber(), builder.getMac(),
            builder.getTermo(), builder.getSensorOpened(), builder.getAlarms(),
            builder.getSensorMoved(), builder.getOpenCount(), builder.getMoveCount())

    class SensorAlarmReportBuilder {

        private var number = 0
        fun getNumber() = number
        fun setNumber(number: Int) {
            this.number = number
        }

        private var openCount = 0
        fun getOpenCount() = openCount
        fun setOpenCount(openCount: Int) {
            this.openCount = openCount
        }

        private var moveCount = 0
        fun getMoveCount() = moveCount
        fun setMoveCount(moveCount: Int) {
            this.moveCount = moveCount
        }

        private var termo = 0F
        fun getTermo() = termo
        fun setTermo(termo: Float) {
            this.termo = termo
        }

        private var mac = ""
        fun getMac() = mac

        private var sensorOpened = ""
        fun getSensorOpened() = sensorOpened

        private var sensorMoved = ""
        fun getSensorMoved() = sensorMoved

        private var alarms = ArrayList<String>()
        fun getAlarms() = alarms

        // Each with call sets one field and returns the same builder through apply, so calls can
        // be chained before build.
        fun withNumber(number: Int) = apply { setNumber(number) }
        fun withTermo(termo: Float) = apply { setTermo(termo) }
        fun withOpenCount(openCount: Int) = apply { setOpenCount(openCount) }
        fun withMoveCount(moveCount: Int) = apply { setMoveCount(moveCount) }
        // Appends rather than replaces, so two calls keep both sets of texts, duplicates included.
        fun addAlarms(alarms: Collection<String>) = apply { this.getAlarms().addAll(alarms) }
        fun build() = SensorAlarmReport(this)

    }



}
