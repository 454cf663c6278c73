/*
 * Lists the sensor states, each with a numeric code and a string resource for its label.
 */
package app.model

import ru.altetro.thermofleet.R

/**
 * Each code equals its constant's ordinal, from 0 to 8, and stays private, so callers read
 * labelResId for display text.
 */
enum class SensorState constructor(private val code: Int, val labelResId: Int) {

    CLOSE(0, R.string.closed),
    OPEN(1, R.string.opened),
    TEAR_OFF(2, R.string.tear_off),
    BODY_OPEN(3, R.string.body_open),
    BREAKAGE(4, R.string.breakage),
    LOCKING(5, R.string.locking),
    NO_CONNECTION(6, R.string.no_connection),
    NOT_USE(7, R.string.not_use),
    DEENERGIZED(8, R.string.deenergized);

    /** The name the report screen and its presenter read. */
    val titleRes get() = labelResId
}
