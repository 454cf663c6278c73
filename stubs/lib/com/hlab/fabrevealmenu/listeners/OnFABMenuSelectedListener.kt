/*
 * Stand-in for FABRevealMenu's item listener (the registry does not serve the library).
 */
package com.hlab.fabrevealmenu.listeners

import android.view.View

/** Told which item of the menu was chosen: its row view and the menu item's id. */
fun interface OnFABMenuSelectedListener {
    fun onMenuItemSelected(view: View, id: Int)
}
