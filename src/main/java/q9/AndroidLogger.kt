/*
 * Sends messages to Android's Log under the tag "[Koin]", using d, i or e by level; any level
 * other than DEBUG, INFO or ERROR is logged as an error.
 */
package q9

import android.util.Log
import logging.BaseLogger
import logging.LogLevel

class AndroidLogger(level: LogLevel) : BaseLogger(level) {
    private fun logOnLevel(s: String, level: LogLevel) {
        when (level) {
            LogLevel.DEBUG -> Log.d("[Koin]", s)
            LogLevel.INFO -> Log.i("[Koin]", s)
            LogLevel.ERROR -> Log.e("[Koin]", s)
            else -> Log.e("[Koin]", s)
        }
    }

    override fun write(level: LogLevel, msg: String) {
        // Only messages at or above getLevel() are written.
        if (getLevel() <= level) logOnLevel(msg, level)
    }
}
