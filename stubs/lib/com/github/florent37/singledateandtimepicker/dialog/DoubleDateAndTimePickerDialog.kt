/*
 * Stand-in for SingleDateAndTimePicker's DoubleDateAndTimePickerDialog (the registry does not
 * serve the library): a dialog for a range of time, its two dates each picked by touching it.
 */
package com.github.florent37.singledateandtimepicker.dialog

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
import java.util.Date

/**
 * A dialog for a range of time: a first and a second date and time (the tabs' texts label them),
 * each picked by touching it (a date, then a time). OK hands both on, in that order, to the listener. It starts at the
 * last day up to now; a later show keeps what was picked.
 */
class DoubleDateAndTimePickerDialog private constructor(
    private val context: Context,
    private val backgroundColor: Int,
    private val mainColor: Int,
    private val title: String,
    private val tab0Text: String,
    private val tab1Text: String
) {

    private val format = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")
    private var to = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0)
    private var from = to.minusDays(1)
    private var listener: Listener? = null
    private var dialog: AlertDialog? = null

    class Builder(private val context: Context) {
        private var backgroundColor = 0
        private var mainColor = 0
        private var title = ""
        private var tab0Text = ""
        private var tab1Text = ""

        fun backgroundColor(color: Int) = apply { backgroundColor = color }

        fun mainColor(color: Int) = apply { mainColor = color }

        fun title(text: String) = apply { title = text }

        fun tab0Text(text: String) = apply { tab0Text = text }

        fun tab1Text(text: String) = apply { tab1Text = text }

        fun build() = DoubleDateAndTimePickerDialog(context, backgroundColor, mainColor, title, tab0Text, tab1Text)
    }

    /** Told the two dates picked, when the user confirms them. */
    fun interface Listener {
        fun onDateSelected(dates: List<Date>)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun display() {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(backgroundColor)
            addView(row(tab0Text, { from }) { from = it })
            addView(row(tab1Text, { to }) { to = it })
        }
        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onDateSelected(listOf(from.toDate(), to.toDate())) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
            .apply {
                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor)
                getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mainColor)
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
            setTextColor(mainColor)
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
