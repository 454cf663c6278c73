/*
 * Stand-in for FABRevealMenu (the registry does not serve the library): a menu that a floating
 * action button opens in its place. The items come from a menu resource (setMenu, or the layout's
 * app:menuRes); a click on the bound button shows them, a click on an item tells the listener.
 */
package com.hlab.fabrevealmenu.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.MenuRes
import com.hlab.fabrevealmenu.listeners.OnFABMenuSelectedListener
import ru.altetro.thermofleet.R

class FABRevealMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var listener: OnFABMenuSelectedListener? = null
    private var anchor: View? = null

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    init {
        orientation = VERTICAL
        visibility = View.GONE
        setBackgroundColor(Color.WHITE)
        elevation = 8 * resources.displayMetrics.density
        val styled = context.obtainStyledAttributes(attrs, R.styleable.FABRevealMenu)
        val menuRes = styled.getResourceId(R.styleable.FABRevealMenu_menuRes, 0)
        styled.recycle()
        if (menuRes != 0) setMenu(menuRes)
    }

    /** Replaces the items with those of the menu resource (visible items, in order). */
    fun setMenu(@MenuRes menuRes: Int) {
        removeAllViews()
        val menu = PopupMenu(context, this).menu
        MenuInflater(context).inflate(menuRes, menu)
        val padding = (16 * resources.displayMetrics.density).toInt()
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (!item.isVisible) continue
            addView(TextView(context).apply {
                text = item.title
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.BLACK)
                setPadding(padding, padding / 2, padding, padding / 2)
                compoundDrawablePadding = padding / 2
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
                setOnClickListener { listener?.onMenuItemSelected(it, item.itemId) }
            })
        }
    }

    /** The button that opens the menu; it makes way for the menu while the menu shows. */
    fun bindAnchorView(anchorView: View) {
        anchor = anchorView
        anchorView.setOnClickListener { if (isShowing) closeMenu() else showMenu() }
    }

    fun setOnFABMenuSelectedListener(menuSelectedListener: OnFABMenuSelectedListener) {
        listener = menuSelectedListener
    }

    fun showMenu() {
        if (childCount == 0) return
        visibility = View.VISIBLE
        anchor?.visibility = View.INVISIBLE
    }

    fun closeMenu() {
        if (!isShowing) return
        visibility = View.GONE
        anchor?.visibility = View.VISIBLE
    }
}
