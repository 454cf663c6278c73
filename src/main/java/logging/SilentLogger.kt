package logging

/**
 * write ignores its input, so no message is ever output at any level.
 */
class SilentLogger : BaseLogger(LogLevel.NONE) {
    override fun write(level: LogLevel, msg: String) {
        // Discards every message.
    }
}
