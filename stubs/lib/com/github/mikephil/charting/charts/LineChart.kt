/*
 * Stand-in for MPAndroidChart's LineChart (the registry does not serve the library): a view that
 * draws its data sets as lines (straight or stepped), optionally filled, over a left and a right
 * y axis, with x axis labels, a legend and a description; it scrolls and zooms horizontally.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

open class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    protected val mViewPortHandler = ViewPortHandler()
    protected val mLeftAxisTransformer = Transformer(mViewPortHandler)
    protected val mRightAxisTransformer = Transformer(mViewPortHandler)
    protected lateinit var mXAxis: XAxis
    protected lateinit var mXAxisRenderer: XAxisRenderer

    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    val legend = Legend()
    var description = Description()
        set(value) {
            field = value
            invalidate()
        }

    val xAxis: XAxis
        get() = mXAxis

    var data: LineData? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var touchEnabled = true
    private var dragEnabled = true
    private var scaleEnabled = true
    private var pinchZoom = false
    private var drawGridBackground = false

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lastTouchX = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!scaleEnabled) return false
            // Only a horizontal zoom around focusX is requested. MPAndroidChart also zooms the y
            // axis: evenly with pinch zoom on, separately with it off.
            mViewPortHandler.zoom(if (pinchZoom) detector.scaleFactor else detector.currentSpanX / detector.previousSpanX.coerceAtLeast(1f), detector.focusX)
            invalidate()
            return true
        }
    })

    init {
        init()
    }

    /** Builds the x axis and its renderer; a subclass may put its own in place after this. */
    protected open fun init() {
        mXAxis = XAxis()
        mXAxisRenderer = XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled = enabled
    }

    /** Zooms both ways with two fingers (otherwise only the horizontal spread counts). */
    fun setPinchZoom(enabled: Boolean) {
        pinchZoom = enabled
    }

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackground = enabled
    }

    /** Call after the data changed: bounds are computed again and the chart redrawn. */
    fun notifyDataSetChanged() {
        data?.notifyDataChanged()
        invalidate()
    }

    /** Shows the whole x range again. */
    fun fitScreen() {
        mViewPortHandler.fitScreen()
        invalidate()
    }

    /** Scrolls so that [x] is at the left edge (as far as the zoom allows). */
    fun moveViewToX(x: Float) {
        prepare()
        mViewPortHandler.scrollTo(mLeftAxisTransformer.scrollFor(x))
        invalidate()
    }

    /**
     * Only one-finger horizontal drags and scale gestures are handled. MPAndroidChart also
     * highlights tapped values, zooms on a double tap, keeps scrolling after a fling and drags
     * vertically once zoomed in.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> if (dragEnabled && !scaleDetector.isInProgress && event.pointerCount == 1) {
                mViewPortHandler.scroll(lastTouchX - event.x)
                lastTouchX = event.x
                invalidate()
            }
        }
        return true
    }

    /** Lays out the content area and the axes' ranges for the current data and size. */
    private fun prepare() {
        val data = data ?: return
        mXAxis.calculate(data.xMin, data.xMax)
        axisLeft.calculate(data.yMin(YAxis.AxisDependency.LEFT), data.yMax(YAxis.AxisDependency.LEFT))
        axisRight.calculate(data.yMin(YAxis.AxisDependency.RIGHT), data.yMax(YAxis.AxisDependency.RIGHT))
        val margin = 8 * density
        val left = margin + yLabelWidth(axisLeft)
        val right = margin + yLabelWidth(axisRight)
        val bottom = margin + mXAxisRenderer.labelHeight() + legendHeight()
        mViewPortHandler.contentRect.set(left, margin, (width - right).coerceAtLeast(left + 1), (height - bottom).coerceAtLeast(margin + 1))
        val xRange = mXAxis.axisMaximum - mXAxis.axisMinimum
        mLeftAxisTransformer.setRanges(mXAxis.axisMinimum, xRange, axisLeft.axisMinimum, axisLeft.axisMaximum - axisLeft.axisMinimum)
        mRightAxisTransformer.setRanges(mXAxis.axisMinimum, xRange, axisRight.axisMinimum, axisRight.axisMaximum - axisRight.axisMinimum)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This stub draws nothing when the chart has no data, or its data has no entries.
        // MPAndroidChart draws its no-data text when no data is set.
        val data = data ?: return
        if (data.entryCount == 0) return
        prepare()
        val rect = mViewPortHandler.contentRect
        if (drawGridBackground) {
            fillPaint.color = Color.rgb(240, 240, 240)
            canvas.drawRect(rect, fillPaint)
        }
        drawYAxis(canvas, axisLeft, mLeftAxisTransformer, rect.left, Paint.Align.RIGHT)
        drawYAxis(canvas, axisRight, mRightAxisTransformer, rect.right, Paint.Align.LEFT)
        mXAxisRenderer.renderGridLines(canvas)
        mXAxisRenderer.renderAxisLine(canvas)
        canvas.save()
        canvas.clipRect(rect)
        data.dataSets.forEach { drawDataSet(canvas, it) }
        data.dataSets.forEach { drawValues(canvas, it) }
        canvas.restore()
        mXAxisRenderer.renderAxisLabels(canvas)
        drawLegend(canvas, data)
        drawDescription(canvas)
    }

    private fun transformer(set: ILineDataSet) =
        if (set.axisDependency == YAxis.AxisDependency.LEFT) mLeftAxisTransformer else mRightAxisTransformer

    private fun axis(set: ILineDataSet) = if (set.axisDependency == YAxis.AxisDependency.LEFT) axisLeft else axisRight

    private fun drawDataSet(canvas: Canvas, set: ILineDataSet) {
        val entries = set.entries.sortedBy { it.x }
        if (entries.isEmpty()) return
        val t = transformer(set)
        val path = Path()
        entries.forEachIndexed { i, e ->
            val x = t.toPixelX(e.x)
            val y = t.toPixelY(e.y)
            // Every mode except STEPPED gets straight segments here, the cubic and horizontal
            // Bezier modes included. MPAndroidChart draws those two as curves.
            when {
                i == 0 -> path.moveTo(x, y)
                set.mode == LineDataSet.Mode.STEPPED -> {
                    path.lineTo(x, t.toPixelY(entries[i - 1].y))
                    path.lineTo(x, y)
                }
                else -> path.lineTo(x, y)
            }
        }
        if (set.isDrawFilledEnabled) {
            // The fill always reaches down to the axis minimum. MPAndroidChart's default fill
            // formatter fills to zero instead when the set's values span zero.
            val bottom = t.toPixelY(axis(set).axisMinimum)
            val fill = Path(path)
            fill.lineTo(t.toPixelX(entries.last().x), bottom)
            fill.lineTo(t.toPixelX(entries.first().x), bottom)
            fill.close()
            fillPaint.color = set.fillColor
            fillPaint.alpha = set.fillAlpha
            canvas.drawPath(fill, fillPaint)
        }
        linePaint.color = set.color
        linePaint.strokeWidth = set.lineWidth * density
        canvas.drawPath(path, linePaint)
        if (set.isDrawCirclesEnabled) {
            fillPaint.color = set.circleColor
            entries.forEach { canvas.drawCircle(t.toPixelX(it.x), t.toPixelY(it.y), 3 * density, fillPaint) }
        }
    }

    private fun drawValues(canvas: Canvas, set: ILineDataSet) {
        if (!set.isDrawValuesEnabled) return
        val t = transformer(set)
        textPaint.color = set.valueTextColor
        textPaint.textSize = set.valueTextSize * density
        textPaint.textAlign = Paint.Align.CENTER
        set.entries.forEach { canvas.drawText("%.1f".format(it.y), t.toPixelX(it.x), t.toPixelY(it.y) - 4 * density, textPaint) }
    }

    private fun yLabelWidth(axis: YAxis): Float {
        if (!axis.isEnabled || !axis.isDrawLabelsEnabled) return 0f
        textPaint.textSize = axis.textSize * density
        return axis.labelValues(axis.axisMinimum, axis.axisMaximum).maxOf { textPaint.measureText(axis.formattedLabel(it)) } + 4 * density
    }

    private fun drawYAxis(canvas: Canvas, axis: YAxis, t: Transformer, x: Float, align: Paint.Align) {
        if (!axis.isEnabled) return
        val rect = mViewPortHandler.contentRect
        linePaint.strokeWidth = 1f
        textPaint.color = axis.textColor
        textPaint.textSize = axis.textSize * density
        textPaint.textAlign = align
        for (value in axis.labelValues(axis.axisMinimum, axis.axisMaximum)) {
            val y = t.toPixelY(value)
            if (axis.isDrawGridLinesEnabled) {
                linePaint.color = 0x33000000
                canvas.drawLine(rect.left, y, rect.right, y, linePaint)
            }
            if (axis.isDrawLabelsEnabled) {
                val labelX = if (align == Paint.Align.RIGHT) x - 4 * density else x + 4 * density
                canvas.drawText(axis.formattedLabel(value), labelX, y + textPaint.textSize / 3, textPaint)
            }
        }
        if (axis.isDrawZeroLineEnabled && 0f in axis.axisMinimum..axis.axisMaximum) {
            linePaint.color = Color.GRAY
            canvas.drawLine(rect.left, t.toPixelY(0f), rect.right, t.toPixelY(0f), linePaint)
        }
        if (axis.isDrawAxisLineEnabled) {
            linePaint.color = axis.textColor
            canvas.drawLine(x, rect.top, x, rect.bottom, linePaint)
        }
    }

    /** The legend's rows: each set's label after a mark in its colour, wrapped to the width. */
    private fun legendRows(data: LineData): List<List<ILineDataSet>> {
        val rows = ArrayList<MutableList<ILineDataSet>>()
        if (!legend.isEnabled) return rows
        textPaint.textSize = legend.textSize * density
        var used = Float.MAX_VALUE
        val margin = 8 * density
        for (set in data.dataSets) {
            val w = 24 * density + textPaint.measureText(set.label)
            if (used + w > width - 2 * margin) {
                rows.add(ArrayList())
                used = 0f
            }
            rows.last().add(set)
            used += w
        }
        return rows
    }

    private fun legendHeight(): Float {
        val data = data ?: return 0f
        textPaint.textSize = legend.textSize * density
        return legendRows(data).size * textPaint.fontSpacing
    }

    private fun drawLegend(canvas: Canvas, data: LineData) {
        val rows = legendRows(data)
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.color = legend.textColor
        val margin = 8 * density
        var y = height - margin - (rows.size - 1) * textPaint.fontSpacing
        for (row in rows) {
            var x = margin
            for (set in row) {
                fillPaint.color = set.color
                if (legend.form == Legend.LegendForm.LINE) {
                    canvas.drawRect(x, y - textPaint.textSize / 2 - density, x + 16 * density, y - textPaint.textSize / 2 + density, fillPaint)
                } else {
                    canvas.drawRect(x, y - textPaint.textSize, x + 8 * density, y - textPaint.textSize + 8 * density, fillPaint)
                }
                x += 20 * density
                canvas.drawText(set.label, x, y, textPaint)
                x += textPaint.measureText(set.label) + 4 * density
            }
            y += textPaint.fontSpacing
        }
    }

    private fun drawDescription(canvas: Canvas) {
        if (!description.isEnabled || description.text.isEmpty()) return
        val rect = mViewPortHandler.contentRect
        textPaint.color = description.textColor
        textPaint.textSize = description.textSize * density
        textPaint.textAlign = Paint.Align.RIGHT
        // The description is drawn at the top right of the content area. MPAndroidChart puts it at
        // the bottom right by default.
        canvas.drawText(description.text, rect.right - 4 * density, rect.top + textPaint.textSize + 2 * density, textPaint)
    }
}
