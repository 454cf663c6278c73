package app.ui.report

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * A dialog for a range of time: a "from" and a "to" date and time, each picked by touching it
 * (a date, then a time). OK hands both on, in that order, to the range listener. It starts at the
 * last day up to now; a later show keeps what was picked.
 */
class DateRangeDialog private constructor(
    private val context: Context,
    private val backgroundColor: Int,
    private val accentColor: Int,
    private val title: String,
    private val fromLabel: String,
    private val toLabel: String
) {

    private val format = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")
    private var to = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0)
    private var from = to.minusDays(1)
    private var listener: ((List<DateTime>) -> Unit)? = null
    private var dialog: AlertDialog? = null

    class Builder(private val context: Context) {
        private var backgroundColor = 0
        private var accentColor = 0
        private var title = ""
        private var fromLabel = ""
        private var toLabel = ""

        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun setAccentColor(color: Int) = apply { accentColor = color }

        fun setTitle(text: String) = apply { title = text }

        fun setFromLabel(text: String) = apply { fromLabel = text }

        fun setToLabel(text: String) = apply { toLabel = text }

        fun build() = DateRangeDialog(context, backgroundColor, accentColor, title, fromLabel, toLabel)
    }

    fun setOnRangeSelectedListener(listener: (List<DateTime>) -> Unit) {
        this.listener = listener
    }

    fun show() {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(backgroundColor)
            addView(row(fromLabel, { from }) { from = it })
            addView(row(toLabel, { to }) { to = it })
        }
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.invoke(listOf(from, to)) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
            .apply {
                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor)
                getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor)
            }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    /** A label and the date it names; a touch picks a new date, then a new time. */
    private fun row(label: String, date: () -> DateTime, pick: (DateTime) -> Unit): LinearLayout {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val value = Button(context).apply {
            text = format.print(date())
            setTextColor(accentColor)
        }
        value.setOnClickListener {
            val d = date()
            DatePickerDialog(context, { _, year, month, day ->
                TimePickerDialog(context, { _, hour, minute ->
                    pick(DateTime(year, month + 1, day, hour, minute))
                    value.text = format.print(date())
                }, d.hourOfDay, d.minuteOfHour, true).show()
            }, d.year, d.monthOfYear - 1, d.dayOfMonth).show()
        }
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding / 2, padding, 0)
            addView(TextView(context).apply {
                text = label
                minWidth = padding * 3
            })
            addView(value)
        }
    }
}
