package app.mvp

import androidx.fragment.app.DialogFragment

/** Dismisses the dialog when run, e.g. posted to the main looper. */
class DismissDialogTask(private val dialog: DialogFragment) : Runnable {
    override fun run() {
        dialog.dismiss()
    }
}
