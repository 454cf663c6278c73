/*
 * Stand-in for MPAndroidChart's x axis renderer (the registry does not serve the library): draws
 * the x axis line, its grid lines and its labels under the content area.
 */
package com.github.mikephil.charting.renderer

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

open class XAxisRenderer(
    protected val viewPortHandler: ViewPortHandler,
    protected val xAxis: XAxis,
    protected val transformer: Transformer
) {

    protected val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val linePaint = Paint().apply { strokeWidth = 1f }

    /** The height the labels need under the content area, pixels. */
    fun labelHeight(): Float {
        labelPaint.textSize = xAxis.textSize * Resources.getSystem().displayMetrics.density
        return if (xAxis.isEnabled && xAxis.isDrawLabelsEnabled) labelPaint.fontSpacing else 0f
    }

    /** The values between the visible [min] and [max] that get a label. */
    protected open fun labelPositions(min: Float, max: Float): FloatArray = xAxis.labelValues(min, max)

    open fun renderAxisLine(c: Canvas) {
        if (!xAxis.isEnabled || !xAxis.isDrawAxisLineEnabled) return
        val rect = viewPortHandler.contentRect
        linePaint.color = xAxis.textColor
        c.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint)
    }

    open fun renderGridLines(c: Canvas) {
        if (!xAxis.isEnabled || !xAxis.isDrawGridLinesEnabled) return
        val rect = viewPortHandler.contentRect
        linePaint.color = 0x33000000
        for (value in labelPositions(transformer.toValueX(rect.left), transformer.toValueX(rect.right))) {
            val x = transformer.toPixelX(value)
            c.drawLine(x, rect.top, x, rect.bottom, linePaint)
        }
    }

    open fun renderAxisLabels(c: Canvas) {
        if (!xAxis.isEnabled || !xAxis.isDrawLabelsEnabled) return
        val rect = viewPortHandler.contentRect
        labelPaint.color = xAxis.textColor
        val y = rect.bottom + labelHeight() - labelPaint.descent()
        for (value in labelPositions(transformer.toValueX(rect.left), transformer.toValueX(rect.right))) {
            val text = xAxis.formattedLabel(value)
            var x = transformer.toPixelX(value)
            if (xAxis.isAvoidFirstLastClippingEnabled) {
                val half = labelPaint.measureText(text) / 2
                x = x.coerceIn(rect.left + half, (rect.right - half).coerceAtLeast(rect.left + half))
            }
            c.drawText(text, x, y, labelPaint)
        }
    }
}
