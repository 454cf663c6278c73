package app.photo

import android.graphics.Bitmap
import moxy.MvpView

/**
 * The camera photo screen: a message in the toolbar, the progress of taking and downloading the
 * photo, the photo, and the button that takes it.
 */
interface PhotoView2 : MvpView {
    fun showTitle(message: String)

    fun setInProgress(inProgress: Boolean)

    fun setProgress(percent: Int)

    fun showBitmap(bitmap: Bitmap)

    fun setButtonEnabled(enabled: Boolean)
}
