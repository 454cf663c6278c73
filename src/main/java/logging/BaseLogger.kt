/*
 * Filters messages by level before handing them to a subclass's write: a message passes when the
 * logger's level is at or below the message's level.
 */
package logging

abstract class BaseLogger(private val level: LogLevel) {

    private fun isEnabled(lvl: LogLevel) = level <= lvl

    private fun log(lvl: LogLevel, msg: String) {
        if (isEnabled(lvl)) write(lvl, msg)
    }

    abstract fun write(level: LogLevel, msg: String)

    fun debug(msg: String) = log(
        LogLevel.DEBUG,
        msg
    )

    fun getLevel() = level

    fun info(msg: String) = log(
        LogLevel.INFO,
        msg
    )


    fun error(msg: String) = log(
        LogLevel.ERROR,
        msg
    )


    fun isLoggable(lvl: LogLevel) = level <= lvl

    /**
     * The message lambda runs only when the level passes, so the string is never built for a
     * filtered message.
     */
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isLoggable(lvl)) log(lvl, msg())
    }

}
