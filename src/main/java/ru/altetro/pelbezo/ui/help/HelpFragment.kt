/*
 * Shows the help screen: once its view is created, it sets the toolbar title and renders an HTML
 * string resource as styled text.
 */
package ru.altetro.pelbezo.ui.help

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.navigation.ViewIds
import helpview.HelpActivityView
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.base.BaseFragment

class HelpFragment :
    BaseFragment(),
    HelpActivityView {

    override val layoutResId: Int = R.layout.fragment_help

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // This runs after super.onViewCreated, so requireView() returns the inflated layout and
        // does not throw.
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setTitle(R.string.help_title)
        // The two-argument Html.fromHtml exists only from API 24 (N), and FROM_HTML_MODE_LEGACY
        // keeps the layout of the older overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(ViewIds.helpText).setText(
                Html.fromHtml(
                    getString(R.string.help_text_section1),
                    Html.FROM_HTML_MODE_LEGACY
                )
            )
        } else {
            // Below N only the single-argument form exists; on newer APIs that form is deprecated,
            // which is why the warning is suppressed here.
            @Suppress("DEPRECATION")
            requireView().findViewById<TextView>(ViewIds.helpText).setText(
                Html.fromHtml(
                    getString(R.string.help_text_section1)
                )
            )
        }
    }
}
