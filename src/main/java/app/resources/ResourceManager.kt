package app.resources

import android.content.Context
import androidx.annotation.StringRes

/** Gives presenters and helpers the app's strings without holding a screen. */
class ResourceManager(private val context: Context) {

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun formatString(@StringRes resId: Int, vararg args: Any?): String = context.getString(resId, *args)
}
