/*
 * Feeds a RecyclerView from a list of VegaParameter items and hands view creation, binding and
 * recycling to the ItemViewDelegate chosen by each item's numeric kind code. Items arrive one at a
 * time through addItem and are dropped all together by clearItems, and each change is followed by
 * the matching notify call.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.sensor.ParameterCodes
import app.settings.items.ItemViewDelegate
import vega.parameter.VegaParameter

class DelegateAdapter(
        mDelegates: Map<Int, ItemViewDelegate>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by view-type code, so every code that getItemViewType can return needs an entry here;
     * getValue throws NoSuchElementException for a missing key.
     */
    private val delegates: Map<Int, ItemViewDelegate> = mDelegates
    private val items: MutableList<VegaParameter> = ArrayList()

    fun addItem(parameter: VegaParameter) {
        items.add(parameter)
        notifyItemInserted(items.size - 1)
    }

    fun clearItems() {
        // The removed range is taken from the size before clear(), so with 4 items it reports
        // positions 0 to 3.
        notifyItemRangeRemoved(0, items.size)
        items.clear()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // The view type is the numeric code of the parameter's kind; it selects the delegate
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return ParameterCodes.codeOf(item.viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val viewType = getItemViewType(position)
        val delegate = delegates.getValue(viewType)
        delegate.bind(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegate = delegates.getValue(viewType)
        return delegate.createViewHolder(parent)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewType = holder.itemViewType
        val delegate = delegates.getValue(viewType)
        delegate.unbind(holder)
    }

}
