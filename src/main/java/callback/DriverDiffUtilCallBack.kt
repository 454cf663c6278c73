package callback

import androidx.recyclerview.widget.DiffUtil
import ru.altetro.pelbezo.presenter.main.DriverScreenPresenter.ThermoBoxInfo

/** Compares two lists of compartment cards: the same compartment number, then the same shown values. */
class DriverDiffUtilCallBack(
    private val newList: List<ThermoBoxInfo>,
    private val oldList: List<ThermoBoxInfo>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].number == newList[newItemPosition].number

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].toString() == newList[newItemPosition].toString()
}
