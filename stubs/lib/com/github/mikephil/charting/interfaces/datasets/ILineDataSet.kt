/*
 * Stand-in for MPAndroidChart's line data set interface (the registry does not serve the library):
 * what the chart reads of a set when it draws it.
 */
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

interface ILineDataSet {
    val label: String
    val entries: List<Entry>
    val entryCount: Int
    val xMin: Float
    val xMax: Float
    val yMin: Float
    val yMax: Float
    val axisDependency: YAxis.AxisDependency
    val color: Int
    /** dp */
    val lineWidth: Float
    val mode: LineDataSet.Mode
    val isDrawFilledEnabled: Boolean
    val fillColor: Int
    /** 0..255 */
    val fillAlpha: Int
    val isDrawCirclesEnabled: Boolean
    val circleColor: Int
    val isDrawValuesEnabled: Boolean
    var valueTextColor: Int
    /** dp */
    var valueTextSize: Float

    /** Recomputes the x and y bounds from the entries. */
    fun calcMinMax()
}
