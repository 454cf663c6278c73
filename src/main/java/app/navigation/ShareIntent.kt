/*
 * Builds a share intent for a PDF at the given Uri. It prefers a system chooser and falls back to
 * the plain share intent when no activity resolves the chooser. Read permission on the Uri is
 * granted to whichever app receives it.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import ru.terrakok.cicerone.android.support.SupportAppScreen

class ShareIntent(
        private val data: Uri
) : SupportAppScreen() {

    @Suppress("DEPRECATION")
    override fun getActivityIntent(context: Context): Intent {
        // The cast throws ClassCastException when the router passes a Context that is not an
        // Activity.
        val activity = context as Activity
        val builder = ShareCompat.IntentBuilder
                .from(activity)
                .setType("application/pdf")
                .setStream(data)
                .setSubject("PDF")
        var intent = builder.createChooserIntent()
        // Without an activity for the chooser, the plain share intent is used
        if (activity.packageManager.resolveActivity(intent, 0) == null) {
            intent = builder.intent
        }
        // Without this flag the receiving app may be unable to open a content Uri that it does not
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

}
