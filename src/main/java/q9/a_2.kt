package q9

import android.util.Log
import logging.BaseLogger
import logging.LogLevel

class a_2(level: LogLevel) : BaseLogger(level) {
    /**
     * Any level besides DEBUG and INFO is logged as an error.
     */
    private fun j(s: String, level: LogLevel) {
        when (level) {
            LogLevel.DEBUG -> Log.d("[Koin]", s)
            LogLevel.INFO -> Log.i("[Koin]", s)
            LogLevel.ERROR -> Log.e("[Koin]", s)
            else -> Log.e("[Koin]", s)
        }
    }

    override fun write(level: LogLevel, msg: String) {
        // Only messages at or above the e() threshold are written.
        if (getLevel() <= level) j(msg, level)
    }
}
