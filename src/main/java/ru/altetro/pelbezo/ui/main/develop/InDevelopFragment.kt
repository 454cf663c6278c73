/*
 * Shows a fixed placeholder screen by inflating the in-develop layout through BaseFragment.
 */
package ru.altetro.pelbezo.ui.main.develop

import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.base.BaseFragment

class InDevelopFragment : BaseFragment() {

	override val layoutResId: Int = R.layout.fragment_in_develop

}
