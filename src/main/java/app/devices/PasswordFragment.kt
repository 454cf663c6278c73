/*
 * Asks for a password in a PIN entry dialog that has only a Cancel button. Each password the PIN
 * field reports is pushed to passwordStream, and Cancel emits on cancelSubject. The soft keyboard
 * is requested as soon as the view is created.
 */
package app.devices

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.mvp.BaseDialogFragment
import app.navigation.ViewIds
import com.alimuzaffar.lib.pin.PinEntryEditText
import io.reactivex.subjects.PublishSubject
import ru.altetro.thermofleet.R
import ui.setNegativeButton

class PasswordFragment : BaseDialogFragment() {

    override val layoutRes: Int = R.layout.fragment_password

    override val titleRes: Int = R.string.enter_password

    private val passwordSubject = PublishSubject.create<String>()
    /**
     * Emits the entered PIN as a String every time the listener fires, and the dialog stays open.
     */
    val passwordStream: PublishSubject<String> = passwordSubject

    override fun setupDialog(builder: AlertDialog.Builder) {
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            cancelSubject.onNext(Any())
        }
    }

    override fun bindView(view: View) {
        view.findViewById<PinEntryEditText>(ViewIds.pinEditText).requestFocus()
        // Typing a complete PIN is the only way to submit, since the dialog has no OK button.
        view.findViewById<PinEntryEditText>(ViewIds.pinEditText).setOnPinEnteredListener { password ->
            passwordSubject.onNext(password.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

}
