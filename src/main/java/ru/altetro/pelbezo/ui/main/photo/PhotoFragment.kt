/*
 * Photo capture screen backed by a PhotoPresenter through the PhotoView2 callbacks. The floating
 * button asks the presenter to take a photo. The callbacks set the toolbar title, the button's
 * enabled state, the progress overlay and the shown bitmap. While work is in progress, the overlay
 * replaces the button. Percent updates switch the bar to determinate mode, and ending progress
 * resets it to indeterminate for the next run.
 */
package ru.altetro.pelbezo.ui.main.photo

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.mvp.ToolbarConfig
import app.navigation.ViewIds
import app.photo.PhotoView2
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import moxy.ktx.moxyPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.PhotoPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment

@ToolbarConfig
internal class PhotoFragment : BaseFragment(), PhotoView2 {

    override val layoutResId = R.layout.fragment_photo

    private val presenter by moxyPresenter { scope.get<PhotoPresenter>() }

    override fun showTitle(
        message: String,
    ) {
        requireView().findViewById<Toolbar>(ViewIds.toolbar).title = message
    }

    /**
     * While in progress the button is gone, so it cannot request another photo until progress
     * ends.
     */
    override fun setInProgress(inProgress: Boolean) {
        if (inProgress) {
            requireView().findViewById<FrameLayout>(ViewIds.progress_container).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(ViewIds.fab).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(ViewIds.progress_container).visibility = View.GONE
            // Resets the bar to indeterminate and hides the percent text, so the next run shows no
            // old number until setProgress is called.
            requireView().findViewById<ProgressBar>(ViewIds.progress_bar).isIndeterminate = true
            requireView().findViewById<TextView>(ViewIds.progress_text).visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(ViewIds.fab).visibility = View.VISIBLE
        }
    }

    /**
     * Each call switches the bar to determinate. For example, percent 42 sets progress 42 and the
     * text "42%". The text is made visible only here, so a run without percent updates shows no
     * label.
     */
    override fun setProgress(percent: Int) {
        requireView().findViewById<ProgressBar>(ViewIds.progress_bar).isIndeterminate = false
        requireView().findViewById<ProgressBar>(ViewIds.progress_bar).progress = percent
        requireView().findViewById<TextView>(ViewIds.progress_text).text = "$percent%"
        requireView().findViewById<TextView>(ViewIds.progress_text).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached once the view exists and only forwards the click to the
        // presenter.
        requireView().findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener { presenter.takePhoto() }
    }

    override fun showBitmap(bitmap: Bitmap) {
        requireView().findViewById<PhotoView>(ViewIds.photo_view).setImageBitmap(bitmap)
    }

    override fun setButtonEnabled(enabled: Boolean) {
        requireView().findViewById<FloatingActionButton>(ViewIds.fab).isEnabled = enabled
    }

}
