/*
 * Describes one sensor's state for a list view: number, address, temperature, status, alarms,
 * activity, humidity figures and enabled flag. SensorReportBuilder starts every field at a
 * default, lets chained with calls change them, and build hands the builder to the secondary
 * constructor, which reads each getter in the primary constructor's order. Temperature, status,
 * alarms and active stay mutable after the report is built.
 */
package app.model

import app.ui.ViewType

class SensorReport (val number: Int, val mac : String, var termo: Float, var sensorStatus: SensorReport.SensorStatus,
                    var alarms: ArrayList<String>, var active : Boolean,
                    val humidity: Int, val minHumidity : Int, val maxHumidity : Int, val enabled : Boolean, val averageHumidity : Float) : ViewType {

    /**
     * Three levels a report can carry; builders start at ERROR unless withSensorStatus is called.
     */
    enum class SensorStatus {
        ERROR, ATTENTION, SUCCESS
    }

    /**
     * Passes the builder's alarms list by reference, so the report and builder share it and later
     * addAlarms calls on that builder change this report too.
     */
    constructor(builder: SensorReportBuilder) : this(builder.getNumber(), builder.getMac(),
            builder.getTermo(), builder.getSensorStatus(), builder.getAlarms(), builder.getActive(),
            builder.getHumidity(), builder.getMinHumidity(), builder.getMaxHumidity(), builder.getEnabled(),
            builder.getAverageHumidity())

    class SensorReportBuilder {

        // The defaults below mean an unset builder yields number 0, temperature 0, status ERROR,
        // inactive, disabled and zero humidity values.
        private var number = 0
        fun getNumber() = number
        fun setNumber(number: Int) {
            this.number = number
        }

        private var mac = ""
        fun getMac() = mac
        fun setMac(mac: String) {
            this.mac = mac
        }

        private var termo = 0F
        fun getTermo() = termo
        fun setTermo(termo: Float) {
            this.termo = termo
        }

        private var sensorStatus = SensorReport.SensorStatus.ERROR
        fun getSensorStatus() = sensorStatus
        fun setSensorStatus(sensorStatus: SensorReport.SensorStatus) {
            this.sensorStatus = sensorStatus
        }

        private var alarms = ArrayList<String>()
        fun getAlarms() = alarms

        private var active = false
        fun getActive() = active
        fun setActive(active: Boolean) {
            this.active = active
        }

        private var humidity = 0
        fun getHumidity() = humidity
        fun setHumidity(humidity: Int) {
            this.humidity = humidity
        }

        private var minHumidity = 0
        fun getMinHumidity() = minHumidity
        fun setMinHumidity(minHumidity: Int){
            this.minHumidity = minHumidity
        }

        private var maxHumidity = 0
        fun getMaxHumidity() = maxHumidity
        fun setMaxHumidity(maxHumidity: Int){
            this.maxHumidity = maxHumidity
        }

        private var enabled = false
        fun getEnabled() = enabled
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        private var averageHumidity = 0F
        fun getAverageHumidity() = averageHumidity
        fun setAverageHumidity(averageHumidity: Float){
            this.averageHumidity = averageHumidity
        }

        private var version = "0"
        fun setVersion(version: String){
            this.version = version
        }





        // Each with call delegates to its setter inside apply and returns this builder, so calls
        // can come in any order and a later call for the same field overwrites an earlier one.
        fun withNumber(number: Int) = apply { setNumber(number) }
        fun withMac(macAdress: String) = apply { setMac(macAdress) }
        fun withSensorStatus(sensorStatus: SensorReport.SensorStatus) = apply { setSensorStatus(sensorStatus) }
        // Adds to the existing list; calling it twice, for example with two and then three texts,
        // leaves five, duplicates kept.
        fun addAlarms(alarms: Collection<String>) = apply { this.getAlarms().addAll(alarms) }
        fun withActive(active: Boolean) = apply { setActive(active) }
        fun withHumidity(humidity: Int) = apply { setHumidity(humidity) }
        fun withTermo(termo: Float) = apply { setTermo(termo) }
        fun withMinHumidity(minHumidity: Int) = apply { setMinHumidity(minHumidity) }
        fun withMaxHumidity(maxHumidity: Int) = apply { setMaxHumidity(maxHumidity) }
        fun withEnabled(enabled: Boolean) = apply { setEnabled(enabled) }
        fun withVersion(version: String) = apply { setVersion(version) }
        fun withAverageHumidity(averageHumidity: Float) = apply { setAverageHumidity(averageHumidity) }

        fun build() = SensorReport(this)
    }

    override val type get() = UnitPair.second
}
