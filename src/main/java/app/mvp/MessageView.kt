package app.mvp

import moxy.MvpView

/** A Moxy view that can show a message from its presenter. */
interface MessageView : MvpView {
    fun showMessage(message: String)
}
