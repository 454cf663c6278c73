package diff

import androidx.recyclerview.widget.DiffUtil
import app.model.TemperatureState

/** Compares two lists of temperature limits: the same channel number, then the same limits and switch. */
class HighLowTemperatureDiffCallback(
    private val newList: List<TemperatureState>,
    private val oldList: List<TemperatureState>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].number == newList[newItemPosition].number

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].toString() == newList[newItemPosition].toString()
}
