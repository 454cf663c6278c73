package app.chart

import com.github.mikephil.charting.components.XAxis
import view.CenterableAxis

/** An x axis whose labels can sit in the middle of the stretches they mark. */
class CustomXAxis : XAxis(), CenterableAxis {

    var isCentered = false
        private set

    override fun setCentered(centered: Boolean) {
        isCentered = centered
    }
}
