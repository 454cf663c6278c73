/*
 * Stand-in for MPAndroidChart's axis label formatter (the registry does not serve the library).
 */
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

/** Turns an axis value into the text of its label. */
fun interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase): String
}
