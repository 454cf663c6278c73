package settings

import android.content.Context
import app.model.TemperatureState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.altetro.pelbezo.entity.AuthHolder

/**
 * The app's stored settings, kept in SharedPreferences so they outlive the process: the server
 * session, the login name, the TCP relay, the connected controller's IMEI, screen options and
 * alarm limits.
 */
class SettingsManager(context: Context) {

    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val gson = Gson()

    /** Base address of the login and analytics server; it ends with "/". */
    var serverUrl: String
        get() = prefs.getString("server_url", null) ?: "https://ref.backend.example/"
        set(value) = prefs.edit().putString("server_url", value).apply()

    /** The server session (token and user name); null when logged out. */
    var authHolder: AuthHolder?
        get() = prefs.getString("token", null)?.let { token ->
            AuthHolder(token).apply { username = prefs.getString("username", null) }
        }
        set(value) = prefs.edit()
            .putString("token", value?.token)
            .putString("username", value?.username)
            .apply()

    var roleDescription: String?
        get() = prefs.getString("role_description", null)
        set(value) = prefs.edit().putString("role_description", value).apply()

    /** The modules the server grants the user. */
    var availableModules: List<String>?
        get() = prefs.getString("available_modules", null)
            ?.let { gson.fromJson(it, object : TypeToken<List<String>>() {}.type) }
        set(value) = prefs.edit().putString("available_modules", value?.let { gson.toJson(it) }).apply()

    /** Host and port of the TCP relay. */
    var host: String
        get() = prefs.getString("host", "127.0.0.1")!!
        set(value) = prefs.edit().putString("host", value).apply()

    var port: Int
        get() = prefs.getInt("port", 5000)
        set(value) = prefs.edit().putInt("port", value).apply()

    /** IMEI of the connected controller. */
    var blockImei: String?
        get() = prefs.getString("block_imei", null)
        set(value) = prefs.edit().putString("block_imei", value).apply()

    /** When on, a lost connection is re-established with the stored session. */
    var isAutoLogin: Boolean
        get() = prefs.getBoolean("auto_login", false)
        set(value) = prefs.edit().putBoolean("auto_login", value).apply()

    /** The switch in the header of the wireless sensor list. */
    var switchChecked: Boolean
        get() = prefs.getBoolean("switch_checked", false)
        set(value) = prefs.edit().putBoolean("switch_checked", value).apply()

    fun loadLogin(): String = prefs.getString("login", "")!!

    fun saveLogin(login: String) = prefs.edit().putString("login", login).apply()

    /** The high/low alarm limits per sensor; null until saved once. */
    fun getTemperatures(): List<TemperatureState>? = prefs.getString("temperatures", null)
        ?.let { gson.fromJson(it, object : TypeToken<List<TemperatureState>>() {}.type) }

    fun saveTemperatures(temperatures: List<TemperatureState>) =
        prefs.edit().putString("temperatures", gson.toJson(temperatures)).apply()
}
