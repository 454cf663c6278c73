package digitaloutput

import app.mvp.MessageView

/** The digital outputs screen: the two output switches and the progress while reading or writing. */
interface DigitalOutputManagerView : MessageView {
    fun showProgress(isLoading: Boolean)

    fun setFirstOutputChecked(check: Boolean)

    fun setSecondOutputChecked(check: Boolean)
}
