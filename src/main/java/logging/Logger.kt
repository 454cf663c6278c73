package logging

import android.util.Log
import timber.log.Timber

/**
 * The app's logger: tagged loggers that write to the Android log.
 */
class Logger private constructor() {

    companion object {
        val instance = Logger()

        /** Writes the throwable with its stack trace to the error log. */
        fun exception(throwable: Throwable) {
            Log.e("App", throwable.message, throwable)
        }

        /** Writes the message to the error log, formatted with the arguments when there are any. */
        fun e(message: String?, vararg args: Any?) {
            Log.e("App", if (args.isEmpty()) message.toString() else String.format(message.toString(), *args))
        }

        /** Writes a debug message, formatted with args (String.format), through Timber. */
        fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

        fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

        fun error(message: String) = Timber.e(message)

        /** Timber's logger for one message with this tag. */
        fun tag(tag: String): Timber.Tree = Timber.tag(tag)
    }

    fun withTag(tag: String): BaseLogger = object : BaseLogger(LogLevel.DEBUG) {
        override fun write(level: LogLevel, msg: String) {
            when (level) {
                LogLevel.ERROR -> Log.e(tag, msg)
                LogLevel.INFO -> Log.i(tag, msg)
                else -> Log.d(tag, msg)
            }
        }
    }
}
