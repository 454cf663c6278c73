/*
 * Stand-in for MPAndroidChart's view port and value-to-pixel transformer (the registry does not
 * serve the library).
 */
package com.github.mikephil.charting.utils

import android.graphics.RectF

/** The chart's content area and its horizontal zoom and scroll. */
class ViewPortHandler {

    /** Where the data is drawn, in the view's pixels. */
    val contentRect = RectF()

    /** 1 shows the whole x range; 2 shows half of it. */
    var scaleX = 1f
        private set

    /** How far the zoomed content is scrolled to the left, pixels. */
    var transX = 0f
        private set

    fun zoom(scale: Float, focusX: Float) {
        val newScale = (scaleX * scale).coerceAtLeast(1f)
        val focus = focusX - contentRect.left
        transX = (transX + focus) * newScale / scaleX - focus
        scaleX = newScale
        limit()
    }

    fun scroll(dx: Float) {
        transX += dx
        limit()
    }

    fun scrollTo(x: Float) {
        transX = x
        limit()
    }

    fun fitScreen() {
        scaleX = 1f
        transX = 0f
    }

    private fun limit() {
        transX = transX.coerceIn(0f, contentRect.width() * (scaleX - 1f))
    }
}

/** Maps values of one axis pair to pixels of the content area, with the zoom and scroll applied. */
class Transformer(private val viewPortHandler: ViewPortHandler) {

    private var xMin = 0f
    private var xRange = 1f
    private var yMin = 0f
    private var yRange = 1f

    fun setRanges(xMin: Float, xRange: Float, yMin: Float, yRange: Float) {
        this.xMin = xMin
        this.xRange = if (xRange == 0f) 1f else xRange
        this.yMin = yMin
        this.yRange = if (yRange == 0f) 1f else yRange
    }

    fun toPixelX(x: Float): Float {
        val rect = viewPortHandler.contentRect
        return rect.left + (x - xMin) / xRange * rect.width() * viewPortHandler.scaleX - viewPortHandler.transX
    }

    fun toPixelY(y: Float): Float {
        val rect = viewPortHandler.contentRect
        return rect.bottom - (y - yMin) / yRange * rect.height()
    }

    fun toValueX(pixelX: Float): Float {
        val rect = viewPortHandler.contentRect
        return xMin + (pixelX - rect.left + viewPortHandler.transX) / (rect.width() * viewPortHandler.scaleX) * xRange
    }

    /** The scroll, in pixels, that puts [x] at the left edge. */
    fun scrollFor(x: Float): Float =
        (x - xMin) / xRange * viewPortHandler.contentRect.width() * viewPortHandler.scaleX
}
