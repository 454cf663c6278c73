/*
 * Stand-in for MPAndroidChart's chart components (the registry does not serve the library): the
 * axes, the description and the legend with the members the report chart sets. LineChart reads
 * them when it draws.
 */
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** What both axes share: colours, labels, grid and the value range they show. */
abstract class AxisBase {

    var isEnabled = true
    var textColor = Color.BLACK
    /** Label text size, dp. */
    var textSize = 10f
    var valueFormatter: IAxisValueFormatter? = null

    var isDrawGridLinesEnabled = true
        private set
    var isDrawLabelsEnabled = true
        private set
    var isDrawAxisLineEnabled = true
        private set
    var labelCount = 6
        private set
    var isForceLabelsEnabled = false
        private set

    private var minimum = 0f
    private var maximum = 0f
    private var customMinimum = false
    private var customMaximum = false

    /** The lowest value shown: set here, or else taken from the data when the chart draws. */
    var axisMinimum: Float
        get() = minimum
        set(value) {
            minimum = value
            customMinimum = true
        }

    /** The highest value shown: set here, or else taken from the data when the chart draws. */
    var axisMaximum: Float
        get() = maximum
        set(value) {
            maximum = value
            customMaximum = true
        }

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }

    fun setDrawLabels(enabled: Boolean) {
        isDrawLabelsEnabled = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        isDrawAxisLineEnabled = enabled
    }

    /** [count] labels; with [force] exactly that many, spread evenly over the shown range. */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count.coerceAtLeast(1)
        isForceLabelsEnabled = force
    }

    /** Takes the data's range where no bound was set; an empty range is widened by 1 each way. */
    fun calculate(dataMin: Float, dataMax: Float) {
        if (!customMinimum) minimum = dataMin
        if (!customMaximum) maximum = dataMax
        if (maximum - minimum == 0f) {
            if (!customMaximum) maximum += 1f
            if (!customMinimum) minimum -= 1f
        }
    }

    /** The values that get a label between [min] and [max]: labelCount of them, evenly spread. */
    fun labelValues(min: Float, max: Float): FloatArray =
        if (labelCount == 1) floatArrayOf(min)
        else FloatArray(labelCount) { min + it * (max - min) / (labelCount - 1) }

    fun formattedLabel(value: Float): String =
        valueFormatter?.getFormattedValue(value, this)
            ?: if (maximum - minimum >= 10f) "%.0f".format(value) else "%.1f".format(value)
}

/** The horizontal axis, under the chart. */
open class XAxis : AxisBase() {

    var isAvoidFirstLastClippingEnabled = false
        private set

    /** Keeps the first and last labels inside the chart instead of centring them on their value. */
    fun setAvoidFirstLastClipping(enabled: Boolean) {
        isAvoidFirstLastClippingEnabled = enabled
    }
}

/** A vertical axis: the left one or the right one, each with its own range. */
class YAxis(val axisDependency: AxisDependency) : AxisBase() {

    enum class AxisDependency { LEFT, RIGHT }

    var isDrawZeroLineEnabled = false
        private set

    fun setDrawZeroLine(enabled: Boolean) {
        isDrawZeroLineEnabled = enabled
    }
}

/** A text drawn in a corner of the chart. */
class Description {
    var text = ""
    var isEnabled = true
    var textColor = Color.BLACK
    /** dp */
    var textSize = 8f
}

/** The list of data sets under the chart: a mark in each set's colour and its label. */
class Legend {

    enum class LegendForm { SQUARE, LINE }

    var isEnabled = true
    var form = LegendForm.SQUARE
    var textColor = Color.BLACK
    /** dp */
    var textSize = 10f
}
