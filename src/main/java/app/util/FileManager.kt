package app.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** The app's own files, and the content URIs through which other apps may read them. */
class FileManager(private val context: Context) {

    fun getFilesDir(): File = context.filesDir

    /** A content URI of the app's FileProvider (its paths are res/xml/provider_paths). */
    fun getUri(path: String): Uri = FileProvider.getUriForFile(context, "ru.altetro.thermofleet.provider", File(path))
}
