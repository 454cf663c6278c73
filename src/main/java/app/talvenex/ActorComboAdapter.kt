/*
 * Spinner adapter that shows a map's values in iteration order and builds "key:value" labels.
 */
package app.talvenex

import android.content.Context
import android.widget.ArrayAdapter
import ru.altetro.thermofleet.R

class ActorComboAdapter(context: Context, private val mItems: Map<String, String>): ArrayAdapter<String>(context,
	R.layout.actor_element_combo_item, android.R.id.text1, mItems.values.toTypedArray()) {

	init {
		setDropDownViewResource(R.layout.actor_element_combo_item)
	}

	fun getItemLabel(position: Int): String {
		val value = mItems.entries.elementAt(position)
		return value.key + ":" + value.value
	}

	/**
	 * Parses the key back from such a label: null gives 0, an unknown key gives -1, and a label
	 * without a colon makes substring throw.
	 */
	fun getPositionForKey(key: String?): Int = if (key == null) 0 else mItems.keys.indexOf(key.substring(0, key.indexOf(":")))
}
