/*
 * Shows a device log that the presenter streams in through addLogText, setLoading, showProgress
 * and scrollToEnd, with a floating menu that the presenter switches between control and cancel
 * actions. Save and share first ask for external storage write permission, then have the presenter
 * write the current log text to a file named from the current time and the block IMEI. Share then
 * builds a FileProvider content URI for that same path and opens a share chooser for it.
 */
package ru.altetro.pelbezo.ui.main.log

import settings.SettingsManager
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import log.LogView
import kotlinx.android.synthetic.main.fragment_log.*
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import app.mvp.ToolbarConfig
import ru.altetro.thermofleet.BuildConfig
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.LogPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import java.io.File

@ToolbarConfig
class LogFragment : BaseFragment(), LogView {

    private val presenter: LogPresenter by moxyPresenter { scope.get<LogPresenter>() }
    /**
     * Only blockImei is read from it, to make each file name unique per block.
     */
    private val fileNamer: SettingsManager by inject()

    override val layoutRes = R.layout.fragment_log

    override fun setTitle(message: String) {
        toolbar.title = message
    }

    override fun showCancelMenu() {
        fabMenu.setMenu(R.menu.fab_log_cancel)
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            progressFrame.visibility = View.VISIBLE
        } else {
            // When loading ends, the bar is reset to indeterminate and the percent is hidden, so
            // the next load shows a spinner until showProgress is called.
            progressFrame.visibility = View.GONE
            progressBar.isIndeterminate = true
            progressText.visibility = View.GONE
        }
    }

    override fun showProgress(value: Int) {
        // This switches the bar to determinate. For example, 42 sets progress 42 and shows "42%".
        progressBar.isIndeterminate = false
        progressBar.progress = value
        progressText.text = "$value%"
        progressText.visibility = View.VISIBLE
    }

    override fun scrollToEnd() {
        scrollView.fullScroll(View.FOCUS_DOWN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fabMenu.bindAnchorView(anchor)
        // The anchor is bound before the listener is attached. Every selection, known or not,
        // closes the menu.
        fabMenu.setOnFABMenuSelectedListener { menuView, id ->
            onFabMenuSelected(menuView, id)
        }
    }

    override fun showControlsMenu() {
        fabMenu.setMenu(R.menu.fab_log_controls)
    }

    override fun addLogText(text: String) {
        // New text is appended, so the log reads in order and scrollToEnd shows its newest lines.
        txt_log.append(text)
    }

    private fun onFabMenuSelected(view: View, menuId: Int) {
        when (menuId) {
            R.id.action_save -> {
                requestSaveLog()
            }
            R.id.action_share -> {
                requestShareLog()
            }
            R.id.action_cancel -> {
                presenter.refreshLog()
            }
            R.id.action_download -> {
                // The old text is cleared so the downloaded log is not appended after it.
                txt_log.text = null
                presenter.startDownload()
            }
        }
        fabMenu.closeMenu()
    }

    private fun requestSaveLog() {
        askForPermissions(Permission.WRITE_EXTERNAL_STORAGE) {
            // The text is read inside the callback, so it is the log as it stands when the
            // permission request completes.
            val text = txt_log.text
            val fileName = "log_${System.currentTimeMillis()}_${fileNamer.blockImei}.txt"
            presenter.saveLogToFile(text, fileName)
        }
    }

    private fun requestShareLog() {
        askForPermissions(Permission.WRITE_EXTERNAL_STORAGE) {
            val text = txt_log.text
            saveAndShare(text)
        }
    }

    private fun saveAndShare(text: CharSequence) {
        // The name is computed once, so the save and the URI use the same file, e.g.
        // "log_1234_<imei>.txt".
        val fileName = "log_${System.currentTimeMillis()}_${fileNamer.blockImei}.txt"
        presenter.saveLogToFile(text, fileName)
        // The URI points to external storage / the upper-cased flavor / fileName. Sharing only
        // finds the file if saveLogToFile writes to this path.
        val file = File(Environment.getExternalStorageDirectory(), BuildConfig.FLAVOR.toUpperCase()).run {
            File(this, fileName)
        }
        // The authority string must match the FileProvider declared in the manifest, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            requireContext(), "ru.altetro.thermofleet.provider", file
        )

        val builder = ShareCompat.IntentBuilder.from(requireActivity())
            .setType("text/plain")
            .setStream(uri)
            .setSubject("${BuildConfig.FLAVOR.toUpperCase()} Log")
        // Fall back to the plain share intent when nothing can handle the chooser
        val shareIntent = builder.createChooserIntent().run {
            if (requireContext().packageManager.resolveActivity(this, 0) == null) {
                builder.intent
            } else {
                this
            }
        }
        // Read permission lets the receiving app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(shareIntent)
    }
}
