package logging

/** Ordered from most to least verbose; NONE passes nothing. */
enum class LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE
}
