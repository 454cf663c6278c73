/*
 * Stand-in for MPAndroidChart's chart data (the registry does not serve the library): points, line
 * data sets with their look, and the data of one chart.
 */
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** One point of a data set. */
open class Entry(var x: Float, var y: Float)

/** Points joined by a line in one colour, optionally filled down to the bottom of their axis. */
class LineDataSet(private val values: List<Entry>, override val label: String) : ILineDataSet {

    /** LINEAR joins points straight; STEPPED holds each value until the next point. */
    enum class Mode { LINEAR, STEPPED }

    override var axisDependency = YAxis.AxisDependency.LEFT
    override var color = Color.rgb(140, 234, 255)
    override var lineWidth = 1f
    override var mode = Mode.LINEAR
    override var fillColor = Color.rgb(140, 234, 255)
    override var fillAlpha = 85
    override var circleColor = Color.rgb(140, 234, 255)
    /** The colour of a touched point's mark. */
    var highLightColor = Color.rgb(255, 187, 115)
    override var valueTextColor = Color.BLACK
    override var valueTextSize = 9f

    override var isDrawFilledEnabled = false
        private set
    override var isDrawCirclesEnabled = true
        private set
    override var isDrawValuesEnabled = true
        private set

    override var xMin = 0f
        private set
    override var xMax = 0f
        private set
    override var yMin = 0f
        private set
    override var yMax = 0f
        private set

    init {
        calcMinMax()
    }

    override val entries: List<Entry>
        get() = values

    override val entryCount: Int
        get() = values.size

    fun setDrawFilled(enabled: Boolean) {
        isDrawFilledEnabled = enabled
    }

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }

    override fun calcMinMax() {
        xMin = values.minOfOrNull { it.x } ?: 0f
        xMax = values.maxOfOrNull { it.x } ?: 0f
        yMin = values.minOfOrNull { it.y } ?: 0f
        yMax = values.maxOfOrNull { it.y } ?: 0f
    }
}

/** The data sets of one line chart. */
class LineData(vararg sets: ILineDataSet) {

    val dataSets: MutableList<ILineDataSet> = sets.toMutableList()

    val entryCount: Int
        get() = dataSets.sumOf { it.entryCount }

    fun setValueTextColor(color: Int) {
        dataSets.forEach { it.valueTextColor = color }
    }

    fun setValueTextSize(size: Float) {
        dataSets.forEach { it.valueTextSize = size }
    }

    /** Call after changing entries: the bounds are computed again. */
    fun notifyDataChanged() {
        dataSets.forEach { it.calcMinMax() }
    }

    val xMin: Float
        get() = dataSets.filter { it.entryCount > 0 }.minOfOrNull { it.xMin } ?: 0f

    val xMax: Float
        get() = dataSets.filter { it.entryCount > 0 }.maxOfOrNull { it.xMax } ?: 0f

    fun yMin(axis: YAxis.AxisDependency): Float =
        dataSets.filter { it.axisDependency == axis && it.entryCount > 0 }.minOfOrNull { it.yMin } ?: 0f

    fun yMax(axis: YAxis.AxisDependency): Float =
        dataSets.filter { it.axisDependency == axis && it.entryCount > 0 }.maxOfOrNull { it.yMax } ?: 0f
}
