/*
 * Standalone Android UI helpers that build themed alert dialogs and their buttons, inflate views,
 * tint menu icons, toggle visibility and show toasts. They also tie RxJava disposables and
 * Cicerone navigators to their owners and turn errors into user-facing strings, and none of them
 * share state.
 */
package ui

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import retrofit2.HttpException
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.LifecycleAwareNavigatorHolder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.resources.ResourceManager
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import java.io.IOException

/**
 * The composite takes over disposal, so disposing or clearing it also disposes this subscription.
 */
public fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this);
}

/**
 * Applies the caller's configuration to a builder that uses the app's alert dialog style, then
 * returns the created dialog without showing it.
 */
public inline fun Context.createAlertDialog(dialogBuilder: AlertDialog.Builder.() -> Unit): AlertDialog {
    val dialog = AlertDialog
            .Builder(this, R.style.AppTheme_AlertDialogStyle)
            .apply {
                dialogBuilder()
            }
    return dialog.create()
}

/**
 * Gives Java callers a separate name, since this function and the extension above both compile to
 * a static method taking a Context and a function.
 */
@JvmName("createAlertDialogWith")
public inline fun createAlertDialog(context: Context, dialogBuilder: AlertDialog.Builder.() -> Unit): AlertDialog =
        context.createAlertDialog(dialogBuilder)

/**
 * Adapts a lambda with no parameters to the builder's dismiss listener, so the dismissed dialog is
 * not passed on.
 */
public inline fun AlertDialog.Builder.setOnDismissListener(crossinline dismiss: () -> Unit) {
    setOnDismissListener { dismiss() }
}

/**
 * Walks the whole set and keeps the element whose iteration index matches, so {a, b, c} with index
 * 1 gives b. A negative or too-large index leaves the list empty, and single() then throws
 * NoSuchElementException.
 */
public fun <T : Any> Set<T>.elementAt(index: Int): T {
    return mutableListOf<T>()
            .apply {
                this@elementAt.forEachIndexed { i, a ->
                    if (i == index) {
                        add(a)
                    }
                }
            }
            .single()
}

/**
 * With attachToRoot false the parent only supplies layout params and the new view is returned;
 * with true the view is added and the parent itself is returned.
 */
public fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * The handler receives the button id first and the dialog second, which is the reverse of
 * DialogInterface.OnClickListener's order.
 */
public inline fun AlertDialog.Builder.setPositiveButton(@StringRes statusResId: Int, crossinline handleClick: (Int, DialogInterface) -> Unit) {
    setPositiveButton(context.getString(statusResId)) { dialog, which -> handleClick(which, dialog) }
}

public inline fun AlertDialog.Builder.setNegativeButton(@StringRes statusResId: Int, crossinline handleClick: (Int, DialogInterface) -> Unit) {
    setNegativeButton(context.getString(statusResId)) { dialog, which -> handleClick(which, dialog) }
}

/**
 * Passes the activity's lifecycle to LifecycleAwareNavigatorHolder together with the holder and
 * the navigator.
 */
public fun AppCompatActivity.lifecycleNavigatorHolder(holder: NavigatorHolder, navigator: Navigator): LifecycleAwareNavigatorHolder {
    return LifecycleAwareNavigatorHolder(lifecycle, holder, navigator)
}

/**
 * Only enabled items are tinted, and items without an icon are skipped.
 */
public fun Menu.tintMenuIcons(@ColorInt color: Int) {
    (0 until size())
            .map {
                getItem(it)
            }
            .filter {
                it.isEnabled
            }
            .forEach { menuItem ->
                menuItem.icon?.let { drawable ->
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), color)
                    menuItem.setIcon(drawable)
                }
            }
}

public fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * HTTP errors map by status code, so 404 gives not_found_error and an unlisted code such as 502
 * gives unknown_error. Any IOException, such as a failed connection, gives network_error, and
 * every other throwable gives unknown_error.
 */
public fun Throwable.errorMessage(resourceManager: ResourceManager): String {
    return if (this is HttpException) {
        when (code()) {
            400 -> resourceManager.getString(R.string.bad_request_error)
            401 -> resourceManager.getString(R.string.unauthorized_error)
            403 -> resourceManager.getString(R.string.forbidden_error)
            404 -> resourceManager.getString(R.string.not_found_error)
            405 -> resourceManager.getString(R.string.method_not_allowed_error)
            409 -> resourceManager.getString(R.string.conflict_error)
            422 -> resourceManager.getString(R.string.unprocessable_error)
            500 -> resourceManager.getString(R.string.server_error_error)
            else -> resourceManager.getString(R.string.unknown_error)
        }
    } else if (this is IOException) {
        resourceManager.getString(R.string.network_error)
    } else {
        resourceManager.getString(R.string.unknown_error)
    }
}

/**
 * GONE frees the view's layout space, whereas setVisibleOrInvisible keeps that space reserved.
 */
inline public fun View.setVisibleOrGone(visible: Boolean) {
    setVisibility(if (visible) View.VISIBLE else View.GONE);
}

inline public fun View.setVisibleOrInvisible(visible: Boolean) {
    setVisibility(if (visible) View.VISIBLE else View.INVISIBLE);
}
