package app.mvp

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewType

/** Builds and binds the rows of one view type in a list adapter. */
interface AdapterBinder {

    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType)
}
