/*
 * Binds one scenario list row whose controls edit a VegaParameter's values map in place. create
 * inflates the row, and bind passes the first parameter to the holder. The holder reads eight
 * count and time entries plus a photo flag from the map and sets checkboxes, number pickers and
 * text fields to match; "0" means the action is off. From then on each checkbox, picker and text
 * watcher writes its control's state straight back under the same key. Holders are reused, so each
 * bind detaches the previous bind's listeners before it fills the controls and attaches new ones
 * only afterwards.
 */
package scenario

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import app.scenario.ViewTypeDelegate
import biz.kasual.materialnumberpicker.MaterialNumberPicker
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

/**
 * Keeps no state of its own; all per-row state, including the attached watchers, lives in each
 * holder it creates.
 */
class ActionAdapterDelegate : ViewTypeDelegate {

    /**
     * Only the first parameter is used, so an empty list throws; a holder that did not come from
     * create fails the cast.
     */
    override fun bind(holder: RecyclerView.ViewHolder, params: List<VegaParameter>) {
        (holder as ActionViewHolder).bind(params[0])
    }

    /**
     * Each call inflates a new row; the holder looks up its child views by id on every bind
     * instead of caching them.
     */
    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ActionViewHolder(parent)
    }

    /**
     * Inner, so each holder keeps a reference to its delegate; it also remembers the watchers of
     * its last bind so the next bind can detach them.
     */
    inner class ActionViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.scenario_page_action)) {

        /** The last bind's time watchers, in the order of the time fields below. */
        private val timeWatchers = arrayOfNulls<TextWatcher>(4)

        /**
         * Every key read below must be present in param.values, since each lookup uses !!.
         * Controls are filled in a fixed order per entry: state first, listener last.
         */
        fun bind(param: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.TITLE).text = itemView.context.getString(R.string.scenario_title_action)
            // The last bind's listeners and watchers go first, so setting this row's state does not
            // write into that bind's parameter.
            listOf(ViewIds.DIGITAL_OUT_ON_NUM_CHECK, ViewIds.DIGITAL_OUT_OFF_NUM_CHECK, ViewIds.EXT_DIGITAL_OUT_ON_NUM_CHECK,
                ViewIds.EXT_DIGITAL_OUT_OFF_NUM_CHECK, ViewIds.DIGITAL_OUT_ON_TIME_CHECK, ViewIds.DIGITAL_OUT_OFF_TIME_CHECK,
                ViewIds.EXT_DIGITAL_OUT_ON_TIME_CHECK, ViewIds.EXT_DIGITAL_OUT_OFF_TIME_CHECK, ViewIds.TAKE_PHOTO_CHECK)
                .forEach { itemView.findViewById<AppCompatCheckBox>(it).setOnCheckedChangeListener(null) }
            // Index i must match the slot each watcher is stored in below (0 on time, 1 off time,
            // 2 external on time, 3 external off time). If either order changes, an old watcher
            // stays on a field and keeps writing into an earlier parameter.
            listOf(ViewIds.DIGITAL_OUT_ON_TIME_EDIT, ViewIds.DIGITAL_OUT_OFF_TIME_EDIT, ViewIds.EXT_DIGITAL_OUT_ON_TIME_EDIT,
                ViewIds.EXT_DIGITAL_OUT_OFF_TIME_EDIT)
                .forEachIndexed { i, id -> itemView.findViewById<EditText>(id).removeTextChangedListener(timeWatchers[i]) }

            // Count rule, worked: a stored "3" gives a checked box and an enabled picker showing
            // 3; "0" gives a cleared box and a disabled picker showing 1, so checking it later
            // starts from 1.
            val digitalOutOnNum = param.values["scenario_digital_out_on_num"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_ON_NUM_CHECK).isChecked = digitalOutOnNum != "0"
            itemView.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_ON_NUM_PICKER).isEnabled = digitalOutOnNum != "0"
            // toInt throws if a non-zero stored count is not a plain integer.
            itemView.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_ON_NUM_PICKER).value =
                if (digitalOutOnNum != "0") digitalOutOnNum.toInt() else 1
            // The checkbox listener is set only after isChecked, and the old one was cleared
            // above, so restoring the box does not write into any parameter.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_ON_NUM_CHECK).setOnCheckedChangeListener { cb, isChecked -> onOnNumToggled(param, itemView, cb, isChecked) }
            // Each picker change is written at once. The picker is disabled while its box is
            // cleared, so a user can change it only while the action is on.
            itemView.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_ON_NUM_PICKER).setOnValueChangedListener { picker, oldVal, newVal ->
                onOnNumChanged(
                    param,
                    picker,
                    oldVal,
                    newVal
                )
            }
            // Same rule as the on count, under the off count key and its own box and picker.
            val digitalOutOffNum = param.values["scenario_digital_out_off_num"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_OFF_NUM_CHECK).isChecked = digitalOutOffNum != "0"
            itemView.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_OFF_NUM_PICKER).isEnabled = digitalOutOffNum != "0"
            itemView.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_OFF_NUM_PICKER).value =
                if (digitalOutOffNum != "0") digitalOutOffNum.toInt() else 1
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_OFF_NUM_CHECK).setOnCheckedChangeListener { cb, isChecked -> onOffNumToggled(param, itemView, cb, isChecked) }
            itemView.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_OFF_NUM_PICKER).setOnValueChangedListener { picker, oldVal, newVal ->
                onOffNumChanged(
                    param,
                    picker,
                    oldVal,
                    newVal
                )
            }
            // Same rule for the external on count.
            val digitalOutOnNumExternal = param.values["scenario_ext_digital_out_on_num"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_ON_NUM_CHECK).isChecked = digitalOutOnNumExternal != "0"
            itemView.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_ON_NUM_PICKER).isEnabled = digitalOutOnNumExternal != "0"
            itemView.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_ON_NUM_PICKER).value =
                if (digitalOutOnNumExternal != "0") digitalOutOnNumExternal.toInt() else 1
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_ON_NUM_CHECK).setOnCheckedChangeListener { cb, isChecked -> onExtOnNumToggled(param, itemView, cb, isChecked) }
            itemView.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_ON_NUM_PICKER).setOnValueChangedListener { picker, oldVal, newVal ->
                onExtOnNumChanged(
                    param,
                    picker,
                    oldVal,
                    newVal
                )
            }
            // Same rule for the external off count.
            val digitalOutOffNumExternal = param.values["scenario_ext_digital_out_off_num"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_OFF_NUM_CHECK).isChecked = digitalOutOffNumExternal != "0"
            itemView.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_OFF_NUM_PICKER).isEnabled =digitalOutOffNumExternal != "0"
            itemView.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_OFF_NUM_PICKER).value =
                if (digitalOutOffNumExternal != "0") digitalOutOffNumExternal.toInt() else 1
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_OFF_NUM_CHECK).setOnCheckedChangeListener { cb, isChecked -> onExtOffNumToggled(param, itemView, cb, isChecked) }
            itemView.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_OFF_NUM_PICKER).setOnValueChangedListener { picker, oldVal, newVal ->
                onExtOffNumChanged(
                    param,
                    picker,
                    oldVal,
                    newVal
                )
            }
            // Times use the same "0" means off rule, but the field shows the stored text as it is.
            // An off time therefore reads "0", and checking its box stores that "0" until the text
            // is edited.
            val digitalOutOnTime = param.values["scenario_digital_out_on_time"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_ON_TIME_CHECK).isChecked = digitalOutOnTime != "0"
            itemView.findViewById<EditText>(ViewIds.DIGITAL_OUT_ON_TIME_EDIT).isEnabled = digitalOutOnTime != "0"
            // Filled while only the old watchers are detached and the new one is not yet added, so
            // this setText writes nowhere.
            itemView.findViewById<EditText>(ViewIds.DIGITAL_OUT_ON_TIME_EDIT)
                .setText(param.values["scenario_digital_out_on_time"], TextView.BufferType.EDITABLE)
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_ON_TIME_CHECK).setOnCheckedChangeListener { cb, isChecked -> onOnTimeToggled(param, itemView, cb, isChecked) }
            // Added after setText, so filling the field does not call it; slot 0 keeps the
            // reference for the next bind to remove.
            itemView.findViewById<EditText>(ViewIds.DIGITAL_OUT_ON_TIME_EDIT).addTextChangedListener(OnTimeTextWatcher(param).also { timeWatchers[0] = it })
            val digitalOutOffTime = param.values["scenario_digital_out_off_time"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_OFF_TIME_CHECK).isChecked = digitalOutOffTime != "0"
            itemView.findViewById<EditText>(ViewIds.DIGITAL_OUT_OFF_TIME_EDIT).isEnabled = digitalOutOffTime != "0"
            itemView.findViewById<EditText>(ViewIds.DIGITAL_OUT_OFF_TIME_EDIT)
                .setText(param.values["scenario_digital_out_off_time"], TextView.BufferType.EDITABLE)
            itemView.findViewById<AppCompatCheckBox>(ViewIds.DIGITAL_OUT_OFF_TIME_CHECK).setOnCheckedChangeListener { cb, isChecked -> onOffTimeToggled(param, itemView, cb, isChecked) }
            // Slot 1, matching the off time position in the removal list above.
            itemView.findViewById<EditText>(ViewIds.DIGITAL_OUT_OFF_TIME_EDIT).addTextChangedListener(OffTimeTextWatcher(param).also { timeWatchers[1] = it })
            val digitalOutOnTimeExternal = param.values["scenario_ext_digital_out_on_time"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_ON_TIME_CHECK).isChecked = digitalOutOnTimeExternal != "0"
            itemView.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_ON_TIME_EDIT).isEnabled = digitalOutOnTimeExternal != "0"
            itemView.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_ON_TIME_EDIT)
                .setText(param.values["scenario_ext_digital_out_on_time"], TextView.BufferType.EDITABLE)
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_ON_TIME_CHECK).setOnCheckedChangeListener { cb, isChecked -> onExtOnTimeToggled(param, itemView, cb, isChecked) }
            // Slot 2, matching the external on time position in the removal list above.
            itemView.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_ON_TIME_EDIT).addTextChangedListener(ExtOnTimeTextWatcher(param).also { timeWatchers[2] = it })
            val digitalOutOffTimeExternal = param.values["scenario_ext_digital_out_off_time"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_OFF_TIME_CHECK).isChecked = digitalOutOffTimeExternal != "0"
            itemView.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_OFF_TIME_EDIT).isEnabled = digitalOutOffTimeExternal != "0"
            itemView.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_OFF_TIME_EDIT)
                .setText(param.values["scenario_ext_digital_out_off_time"], TextView.BufferType.EDITABLE)
            itemView.findViewById<AppCompatCheckBox>(ViewIds.EXT_DIGITAL_OUT_OFF_TIME_CHECK).setOnCheckedChangeListener { cb, isChecked -> onExtOffTimeToggled(param, itemView, cb, isChecked) }
            // Slot 3, matching the external off time position in the removal list above.
            itemView.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_OFF_TIME_EDIT).addTextChangedListener(ExtOffTimeTextWatcher(param).also { timeWatchers[3] = it })
            // The photo flag has only a checkbox: any stored value other than "0" shows as
            // checked, and toggling writes "1" or "0".
            val takePhoto = param.values["scenario_take_photo"]!!
            itemView.findViewById<AppCompatCheckBox>(ViewIds.TAKE_PHOTO_CHECK).isChecked = takePhoto != "0"
            itemView.findViewById<AppCompatCheckBox>(ViewIds.TAKE_PHOTO_CHECK).setOnCheckedChangeListener { cb, isChecked -> onTakePhotoToggled(param, cb, isChecked) }
        }

        /**
         * Checking stores the picker's current value, which bind set to 1 if the count was off.
         * Clearing stores "0" and disables the picker; the picker keeps its number, so checking
         * again restores it.
         */
        private fun onOnNumToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put("scenario_digital_out_on_num", if (isChecked) view.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_ON_NUM_PICKER).value.toString() else "0")
            view.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_ON_NUM_PICKER).isEnabled = isChecked
        }

        /**
         * Writes newVal whatever the box state is; picker and oldVal are not read.
         */
        private fun onOnNumChanged(param: VegaParameter, picker: NumberPicker, oldVal: Int, newVal: Int) {
            param.values.put("scenario_digital_out_on_num", newVal.toString())
        }

        /**
         * Same as the on-count toggle, for the off count key and picker.
         */
        private fun onOffNumToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put("scenario_digital_out_off_num", if (isChecked) view.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_OFF_NUM_PICKER).value.toString() else "0")
            view.findViewById<MaterialNumberPicker>(ViewIds.DIGITAL_OUT_OFF_NUM_PICKER).isEnabled = isChecked
        }

        /**
         * Same as the on-count change handler, for the off count key.
         */
        private fun onOffNumChanged(param: VegaParameter, picker: NumberPicker, oldVal: Int, newVal: Int) {
            param.values.put("scenario_digital_out_off_num", newVal.toString())
        }

        /**
         * Same as the on-count toggle, for the external on count.
         */
        private fun onExtOnNumToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put(
                "scenario_ext_digital_out_on_num",
                if (isChecked) view.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_ON_NUM_PICKER).value.toString() else "0"
            )
            view.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_ON_NUM_PICKER).isEnabled = isChecked
        }

        /**
         * Same as the on-count change handler, for the external on count key.
         */
        private fun onExtOnNumChanged(param: VegaParameter, picker: NumberPicker, oldVal: Int, newVal: Int) {
            param.values.put("scenario_ext_digital_out_on_num", newVal.toString())
        }
        /**
         * Same as the on-count toggle, for the external off count.
         */
        private fun onExtOffNumToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put(
                "scenario_ext_digital_out_off_num",
                if (isChecked) view.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_OFF_NUM_PICKER).value.toString() else "0"
            )
            view.findViewById<MaterialNumberPicker>(ViewIds.EXT_DIGITAL_OUT_OFF_NUM_PICKER).isEnabled = isChecked
        }

        /**
         * Same as the on-count change handler, for the external off count key.
         */
        private fun onExtOffNumChanged(param: VegaParameter, picker: NumberPicker, oldVal: Int, newVal: Int) {
            param.values.put("scenario_ext_digital_out_off_num", newVal.toString())
        }

        /**
         * Checking stores the field's current text unchanged; clearing stores "0" and disables the
         * field, whose text stays as it was.
         */
        private fun onOnTimeToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put(
                "scenario_digital_out_on_time",
                if (isChecked) view.findViewById<EditText>(ViewIds.DIGITAL_OUT_ON_TIME_EDIT).text.toString() else "0")
            view.findViewById<EditText>(ViewIds.DIGITAL_OUT_ON_TIME_EDIT).isEnabled = isChecked
        }

        /**
         * Same as the on-time toggle, for the off time key and field.
         */
        private fun onOffTimeToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put(
                "scenario_digital_out_off_time",
                if (isChecked) view.findViewById<EditText>(ViewIds.DIGITAL_OUT_OFF_TIME_EDIT).text.toString() else "0"
            )
            view.findViewById<EditText>(ViewIds.DIGITAL_OUT_OFF_TIME_EDIT).isEnabled = isChecked
        }

        /**
         * Same as the on-time toggle, for the external on time.
         */
        private fun onExtOnTimeToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put(
                "scenario_ext_digital_out_on_time",
                if (isChecked) view.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_ON_TIME_EDIT).text.toString() else "0"
            )
            view.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_ON_TIME_EDIT).isEnabled = isChecked
        }

        /**
         * Same as the on-time toggle, for the external off time.
         */
        private fun onExtOffTimeToggled(param: VegaParameter, view: View, cb: CompoundButton, isChecked: Boolean) {
            param.values.put(
                "scenario_ext_digital_out_off_time",
                if (isChecked) view.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_OFF_TIME_EDIT).text.toString() else "0"
            )
            view.findViewById<EditText>(ViewIds.EXT_DIGITAL_OUT_OFF_TIME_EDIT).isEnabled = isChecked
        }

        /**
         * Unlike the other toggles, it has no paired picker or field to enable or disable.
         */
        private fun onTakePhotoToggled(param: VegaParameter, cb: CompoundButton, isChecked: Boolean) {
            param.values.put("scenario_take_photo", if (isChecked) "1" else "0")
        }

        /**
         * Each watcher is tied to one parameter when it is created and keeps writing to it until a
         * later bind removes it. Only afterTextChanged does any work.
         */
        private inner class OnTimeTextWatcher(private val param: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Empty text is stored as "0". Erasing the field therefore marks the on time as off in
             * the map, while the box stays checked until the next bind.
             */
            override fun afterTextChanged(s: Editable) {
                val digitalOutOnTime = s.toString()
                param.values.put(
                    "scenario_digital_out_on_time",
                    if (digitalOutOnTime.isNotEmpty()) digitalOutOnTime else "0"
                )
            }
        }

        private inner class OffTimeTextWatcher(private val param: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Same rule for the off time: empty text is stored as "0".
             */
            override fun afterTextChanged(s: Editable) {
                val digitalOutOffTime = s.toString()
                param.values.put(
                    "scenario_digital_out_off_time",
                    if (digitalOutOffTime.isNotEmpty()) digitalOutOffTime else "0"
                )
            }
        }

        private inner class ExtOnTimeTextWatcher(private val param: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Same rule for the external on time: empty text is stored as "0".
             */
            override fun afterTextChanged(s: Editable) {
                val digitalOutOnTime = s.toString()
                param.values.put(
                    "scenario_ext_digital_out_on_time",
                    if (digitalOutOnTime.isNotEmpty()) digitalOutOnTime else "0"
                )
            }
        }

        private inner class ExtOffTimeTextWatcher(private val param: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Same rule for the external off time: empty text is stored as "0".
             */
            override fun afterTextChanged(s: Editable) {
                val digitalOutOffTime = s.toString()
                param.values.put(
                    "scenario_ext_digital_out_off_time",
                    if (digitalOutOffTime.isNotEmpty()) digitalOutOffTime else "0"
                )
            }
        }
    }
}
