/*
 * Renders parameter checks in a RecyclerView, with an abort row that setItems always appends at
 * the end. Each check row inflates one child view per condition, showing the current value when
 * the item has one and success or fail icons. Button, abort and hint clicks go to the constructor
 * callbacks. View type 1 marks rows whose type is "ABORT", and type 0 marks every other row.
 */
package app.talvenex

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_actor_check.view.*
import kotlinx.android.synthetic.main.item_actor_check_abort.view.*
import kotlinx.android.synthetic.main.item_actor_check_condition.view.*
import vega.parameter.VegaParameterCheck
import ru.altetro.thermofleet.R
import ui.inflate
import ui.setVisibleOrGone
import ui.setVisibleOrInvisible

class ActorChecksAdapter(
	private val itemCheckButtonClickListener: (item: VegaParameterCheck) -> Unit = {},
	private val abortButtonClickListener: () -> Unit = {},
	private val hintClickListener: (title: String, hint: String) -> Unit = { _, _ -> }
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	// Holds the caller's items plus the trailing abort entry, so after any setItems it holds at
	// least one element.
	private val mItems = ArrayList<VegaParameterCheck>()

	fun setItems(items: List<VegaParameterCheck>) {
		mItems.clear()
		mItems.addAll(items)
		// The trailing "ABORT" item is rendered as the abort button row
		mItems += VegaParameterCheck("", type = "ABORT")
		notifyDataSetChanged()
	}

	fun updateItem(item: VegaParameterCheck) {
		// Matching uses equals, so first throws NoSuchElementException when no equal item exists;
		// because the new item equals the old one, the later indexOf still finds the same slot.
		val old = mItems.first { it == item }
		mItems[mItems.indexOf(old)] = item
		notifyItemChanged(mItems.indexOf(old))
	}

	override fun getItemCount() = mItems.size

	override fun getItemViewType(position: Int) = when (mItems[position].type) {
		"ABORT" -> 1
		else -> 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (getItemViewType(position) == 1) (holder as AbortViewHolder).bind()
		else (holder as ItemViewHolder).bind(mItems[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = if (viewType == 1) AbortViewHolder(parent) else ItemViewHolder(parent)

	inner class ItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflate(R.layout.item_actor_check)) {

		fun bind(item: VegaParameterCheck) = with(itemView) {
			// An id of "0" labels the button as a command rather than a check.
			button.text = if (item.id == "0") context.getString(R.string.action_command) else context.getString(R.string.action_check)
			button.setOnClickListener { itemCheckButtonClickListener(item) }

			// Recycled views keep their old condition rows, so they are cleared before the rows
			// are rebuilt.
			conditions_container.removeAllViews()
			item.conditions.forEach { condition ->
				val checkView = conditions_container.inflate(R.layout.item_actor_check_condition)
				with(checkView) {
					buttonText.text = condition.name
					if (item.values.containsKey(condition.key)) {
						lbl_value.setVisibleOrGone(true)
						lbl_value.text = context.getString(R.string.actor_check_current, item.values[condition.key])
					} else lbl_value.setVisibleOrGone(false)
					// A null success matches neither comparison, so both icon calls receive false.
					img_success.setVisibleOrInvisible(condition.success == true)
					img_fail.setVisibleOrInvisible(condition.success == false)
					info.setOnClickListener { hintClickListener(condition.name, condition.hint) }

					itemView.conditions_container.addView(checkView)
				}
			}
		}
	}

	inner class AbortViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflate(R.layout.item_actor_check_abort)) {

		fun bind() = with(itemView) {
			abort.setOnClickListener { abortButtonClickListener() }
		}
	}
}
