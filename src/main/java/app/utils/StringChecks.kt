package app.utils

/** Checks on text that the scenario pages use. */
object StringChecks {
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
