/*
 * Records, at one time, a byte id with its previous and new id strings.
 */
package app.model

import app.ui.ViewType
import org.joda.time.DateTime

data class ReportSensor(val dateTime: DateTime,val id : Byte,
                        val previousIdLora : String, val newIdLora : String) : ViewType {
    override val type get() = UnitValue.value
}
