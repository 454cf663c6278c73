/*
 * Stand-in for SwitchDateTimeDialog (the registry does not serve the library): a dialog fragment
 * in which the user picks a date on a calendar and a time on a clock, switching between the two
 * with the button at the top that shows the pick; its buttons hand the picked date on.
 */
package com.kunzisoft.switchdatetime

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class SwitchDateTimeDialogFragment : DialogFragment() {

    interface OnButtonClickListener {
        fun onPositiveButtonClick(date: Date?)
        fun onNegativeButtonClick(date: Date?)
    }

    private var listener: OnButtonClickListener? = null

    companion object {
        private const val TITLE = "title"
        private const val POSITIVE = "positive"
        private const val NEGATIVE = "negative"
        private const val DEFAULT_DATE = "default_date"
        private const val CALENDAR_FIRST = "calendar_first"
        private const val HOURS_24 = "hours_24"

        @JvmStatic
        fun newInstance(title: String, positiveButton: String, negativeButton: String) = SwitchDateTimeDialogFragment().apply {
            arguments = Bundle().apply {
                putString(TITLE, title)
                putString(POSITIVE, positiveButton)
                putString(NEGATIVE, negativeButton)
            }
        }
    }

    /** Opens on the calendar (otherwise on the clock). */
    fun startAtCalendarView() {
        requireArguments().putBoolean(CALENDAR_FIRST, true)
    }

    fun set24HoursMode(is24Hours: Boolean) {
        requireArguments().putBoolean(HOURS_24, is24Hours)
    }

    /** The date and time the pickers start at (else now). */
    fun setDefaultDateTime(date: Date) {
        requireArguments().putLong(DEFAULT_DATE, date.time)
    }

    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener?) {
        listener = onButtonClickListener
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val start = Calendar.getInstance().apply { timeInMillis = args.getLong(DEFAULT_DATE, System.currentTimeMillis()) }
        val datePicker = DatePicker(requireContext()).apply {
            init(start[Calendar.YEAR], start[Calendar.MONTH], start[Calendar.DAY_OF_MONTH], null)
        }
        val timePicker = TimePicker(requireContext()).apply {
            setIs24HourView(args.getBoolean(HOURS_24))
            currentHour = start[Calendar.HOUR_OF_DAY]
            currentMinute = start[Calendar.MINUTE]
        }
        fun picked(): Date = GregorianCalendar(datePicker.year, datePicker.month, datePicker.dayOfMonth,
            timePicker.currentHour, timePicker.currentMinute).time
        val switch = Button(requireContext())
        fun showCalendar(calendar: Boolean) {
            datePicker.visibility = if (calendar) View.VISIBLE else View.GONE
            timePicker.visibility = if (calendar) View.GONE else View.VISIBLE
            switch.text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(picked())
        }
        switch.setOnClickListener { showCalendar(datePicker.visibility != View.VISIBLE) }
        datePicker.setOnDateChangedListener { _, _, _, _ -> showCalendar(true) }
        timePicker.setOnTimeChangedListener { _, _, _ -> showCalendar(false) }
        showCalendar(args.getBoolean(CALENDAR_FIRST))
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(switch)
            addView(datePicker)
            addView(timePicker)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setView(content)
            .setPositiveButton(args.getString(POSITIVE)) { _, _ -> listener?.onPositiveButtonClick(picked()) }
            .setNegativeButton(args.getString(NEGATIVE)) { _, _ -> listener?.onNegativeButtonClick(picked()) }
            .create()
    }
}
