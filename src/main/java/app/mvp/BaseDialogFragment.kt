package app.mvp

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * An alert dialog around the layoutRes view, titled titleRes. Subclasses add the buttons in
 * setupDialog and wire the view in bindView; the screen that shows the dialog keeps its
 * subscriptions here, so they end with the dialog.
 */
abstract class BaseDialogFragment : DialogFragment() {

    @get:LayoutRes
    abstract val layoutRes: Int

    @get:StringRes
    abstract val titleRes: Int

    /** Emits when the dialog is cancelled. */
    val cancelSubject: PublishSubject<Any> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    abstract fun setupDialog(builder: AlertDialog.Builder)

    abstract fun bindView(view: View)

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clearDisposables() {
        disposables.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(layoutRes, null)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(titleRes)
            .setView(view)
        setupDialog(builder)
        bindView(view)
        return builder.create()
    }

    override fun onDestroy() {
        clearDisposables()
        super.onDestroy()
    }
}
