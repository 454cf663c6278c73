package app.chart

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws a centred axis' labels in the middle of the equal stretches the visible range is cut into
 * (one label: the middle of the chart); other axes as usual.
 */
class CustomXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    transformer: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, transformer) {

    override fun labelPositions(min: Float, max: Float): FloatArray {
        if ((xAxis as? CustomXAxis)?.isCentered != true) return super.labelPositions(min, max)
        val step = (max - min) / xAxis.labelCount
        return FloatArray(xAxis.labelCount) { min + (it + 0.5f) * step }
    }
}
