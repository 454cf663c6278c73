/*
 * Shows one row per sensor and lets the user assign each sensor to a compartment through a
 * spinner. The adapter treats the LinkContainer's links as four equal groups of flags, one group
 * per compartment. Each row reads and writes the flag at its own sensor index in every group. A
 * selection rewrites all four flags for that sensor as one-hot values, then calls applyLinks and
 * marks the container changed. Every row edits the same shared links list.
 */
package app.settings.items

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView

import app.model.LinkContainer
import app.navigation.ViewIds
import ui.inflate

import ru.altetro.thermofleet.R

class CompartmentAdapter(
    parameter: LinkContainer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val compartments = parameter

    override fun getItemCount(): Int {
        // There is one row per sensor: 12 links make 4 groups of 3 flags, so 3 rows. Integer
        // division drops any remainder links.
        return compartments.links.size / 4
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CompartmentViewHolder).bindCompartment(compartments, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CompartmentViewHolder(parent)
    }

    class CompartmentViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_compartment_detail)) {

        /**
         * Holds the listener that is installed on the spinner at the end of bind; each bind
         * replaces it with a new one.
         */
        private var selectionListener: AdapterView.OnItemSelectedListener? = null

        // The first selection after binding comes from setSelection, not from the user
        var pendingSelection = true

        fun bindCompartment(parameter: LinkContainer, index: Int) {
            // Rows are labelled from 1, so the row at index 0 shows sensor number 1.
            itemView.findViewById<TextView>(ViewIds.sensorTitleText).text =
                "Датчик ${index + 1}"

            val entries: Array<out String> =
                itemView.context.resources.getStringArray(R.array.compartment)
            val arrayAdapter: ArrayAdapter<String> =
                object : ArrayAdapter<String>(
                    itemView.context,
                    R.layout.item_spinner,
                    entries
                ) {
                    // The spinner shows only the first linkCount entries of the array, so
                    // linkCount must not exceed the array length, or the adapter is asked for
                    // items it does not hold.
                    override fun getCount(): Int {
                        return parameter.linkCount
                    }

                    override fun isEnabled(position: Int): Boolean {
                        return position < parameter.linkCount
                    }
                }
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.compartmentSpinner).adapter = arrayAdapter

            // Links hold four groups of flags; the group whose flag is "1" for this sensor is its compartment
            val groupSize = parameter.links.size / 4
            // For example, with 12 links and index 1, flags 1, 4, 7 and 10 are checked in that
            // order. The first one equal to 1 picks 0 to 3, and none picks 4. Each flag's value
            // must parse as an integer, or toInt throws.
            var selectionIndex =
                if (
                    parameter.links[index]
                        .value
                        .toInt() == 1
                ) {
                    0
                } else if (
                    parameter.links[index + groupSize]
                        .value
                        .toInt() == 1
                ) {
                    1
                } else if (
                    parameter.links[index + 2 * groupSize]
                        .value
                        .toInt() == 1
                ) {
                    2
                } else if (
                    parameter.links[index + 3 * groupSize]
                        .value
                        .toInt() == 1
                ) {
                    3
                } else {
                    4
                }

            if (selectionIndex >= entries.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.compartmentSpinner).setSelection(4)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.compartmentSpinner)
                    .setSelection(selectionIndex)
            }


            selectionListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Writes a one-hot pattern: position 2 sets the third group's flag to "1" and
                    // the other three to "0", while position 4 or higher clears all four.
                    parameter.links[index].value =
                        if (position == 0) "1" else "0"
                    parameter.links[index + groupSize].value =
                        if (position == 1) "1" else "0"
                    parameter.links[index + 2 * groupSize].value =
                        if (position == 2) "1" else "0"
                    parameter.links[index + 3 * groupSize].value =
                        if (position == 3) "1" else "0"

                    // Runs only after all four flags for this sensor have been rewritten.
                    parameter.applyLinks()

                    // changed belongs to the whole container. The first callback after bind leaves it
                    // as it was, and later ones set it.
                    if (!pendingSelection) parameter.changed = true
                    pendingSelection = false
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            itemView.findViewById<AppCompatSpinner>(ViewIds.compartmentSpinner)
                .onItemSelectedListener = selectionListener
        }

    }
}
