/*
 * A Moxy view contract for a status screen. Presenters push the loading flag, the device status
 * header, sensor readings in the footer, sensor alarm reports and progress messages.
 */
package ui.alerts

import androidx.annotation.StringRes
import app.model.DeviceStatus
import app.model.SensorAlarmReport
import app.model.SensorReadings
import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * AddToEndStrategy queues each command so that a reattached view replays them in order.
 */
@StateStrategyType(value = AddToEndStrategy::class)
interface StatusView : MessageView {

    fun setLoading(loading: Boolean)

    fun showHeader(state: DeviceStatus)

    fun showFooter(report: SensorReadings)

    fun showSensor(state: SensorAlarmReport)

    fun showProgress(@StringRes messageRes: Int)
}
