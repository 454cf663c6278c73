/*
 * Line chart whose x axis is a CustomXAxis drawn by a CustomXAxisRenderer, both swapped in when
 * the chart initialises.
 */
package ru.altetro.pelbezo.ui.main.report

import android.content.Context
import android.util.AttributeSet
import app.chart.CustomXAxis
import app.chart.CustomXAxisRenderer
import com.github.mikephil.charting.charts.LineChart

/**
 * [LineChart] that uses its own x axis and x axis renderer.
 */
class CustomLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LineChart(context, attrs, defStyleAttr) {
    override fun init() {
        super.init()
        // Built after super.init(), so the viewport handler and left-axis transformer handed to
        // the renderer are already set. One axis instance is shared by the chart field and the
        // renderer, so axis settings reach the drawing.
        val xAxis = CustomXAxis()
        mXAxis = xAxis
        mXAxisRenderer = CustomXAxisRenderer(
            mViewPortHandler,
            xAxis,
            mLeftAxisTransformer
        )
    }
}
