package app.devices

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.mvp.BaseDialogFragment
import com.alimuzaffar.lib.pin.PinEntryEditText
import n7.b_2
import ru.altetro.thermofleet.R
import ui.setNegativeButton

class PasswordFragment : BaseDialogFragment() {

    override val layoutRes: Int = R.layout.fragment_password

    override val titleRes: Int = R.string.enter_password

    private val passwordSubject = b_2.W<String>()
    val passwordStream: b_2<String> = passwordSubject

    override fun setupDialog(builder: AlertDialog.Builder) {
        // Cancel emits on the base class's cancelSubject so the caller learns the dialog closed
        // without a password.
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            cancelSubject.e(Any())
        }
    }

    override fun bindView(view: View) {
        view.findViewById<PinEntryEditText>(R.id.pinEditText).requestFocus()
        // Fires once all PIN cells are filled, so each emitted value is a complete entry.
        view.findViewById<PinEntryEditText>(R.id.pinEditText).setOnPinEnteredListener { password ->
            passwordSubject.e(password.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focus alone does not raise the keyboard in a dialog window; this shows it on open.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

}
