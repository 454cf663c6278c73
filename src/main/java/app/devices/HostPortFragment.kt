/*
 * Edits the server host and port held in SettingsManager through a dialog that prefills both
 * fields from the stored values. On OK, the port text must parse as an integer. If it does, the
 * host and port are saved and submitStream emits; otherwise cancelSubject emits and nothing is
 * saved. IpAddressWatcher shapes the host text as it is typed.
 */
package app.devices

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.mvp.BaseDialogFragment
import app.navigation.ViewIds
import settings.SettingsManager
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject
import ru.altetro.thermofleet.R
import ui.setNegativeButton
import ui.setPositiveButton

class HostPortFragment : BaseDialogFragment() {

    override val layoutRes: Int = R.layout.fragment_host_port

    override val titleRes: Int = R.string.eng_server

    private val service by inject<SettingsManager>()

    /**
     * Set in bindView, which must run before either dialog button can be pressed, because the OK
     * handler reads both fields through this view.
     */
    private lateinit var mView: View

    private val submitSubject = PublishSubject.create<Any>()
    /**
     * Emits only after both host and port have been written to the settings, so subscribers can
     * read the new values right away.
     */
    val submitStream: PublishSubject<Any> = submitSubject

    override fun setupDialog(builder: AlertDialog.Builder) {
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            cancelSubject.onNext(Any())
        }
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            // Empty or non-numeric port text counts as Cancel: neither host nor port is
            // stored and submit is not emitted.
            val port = mView.findViewById<TextInputEditText>(R.id.portEditText).text.toString().toIntOrNull()
                ?: return@setPositiveButton cancelSubject.onNext(Any())
            // The host text is saved as typed, even when it is empty, because only the port is
            // parsed.
            service.host = mView.findViewById<TextInputEditText>(R.id.hostEditText).text.toString()
            service.port = port
            submitSubject.onNext(Any())
        }
    }

    override fun bindView(view: View) {
        this.mView = view
        view.findViewById<TextInputEditText>(ViewIds.hostEditText).requestFocus()
        view.findViewById<TextInputEditText>(ViewIds.hostEditText).addTextChangedListener(IpAddressWatcher())
        // The watcher is attached before this setText, so the stored host also passes through it.
        // For example, a stored "192" is shown as "192.".
        view.findViewById<TextInputEditText>(R.id.hostEditText).setText(service.host, TextView.BufferType.EDITABLE)
        view.findViewById<TextInputEditText>(R.id.portEditText).setText(service.port.toString(), TextView.BufferType.EDITABLE)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    // Appends a dot after a three-character part while typing, until four parts are present
    class IpAddressWatcher : TextWatcher {

        private var deleting = false

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // This is true only when the replacement is shorter than the removed text, such as a
            // backspace, so that deleting a dot does not add it straight back.
            deleting = after < count
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (!deleting) {
                val list = s.toString().split(".")
                if (list.last().length == 3 && list.size != 4) {
                    s.append('.')
                }
            }
        }

    }

}
