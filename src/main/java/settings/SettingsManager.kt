package settings

import android.content.Context

/**
 * The app's stored settings (SharedPreferences). Only the members of the device link so far.
 */
class SettingsManager(context: Context) {

    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** Host and port of the TCP relay. */
    var host: String
        get() = preferences.getString("host", "127.0.0.1")!!
        set(value) = preferences.edit().putString("host", value).apply()

    var port: Int
        get() = preferences.getInt("port", 5000)
        set(value) = preferences.edit().putInt("port", value).apply()

    /** IMEI of the connected controller. */
    var blockImei: String?
        get() = preferences.getString("block_imei", null)
        set(value) = preferences.edit().putString("block_imei", value).apply()
}
