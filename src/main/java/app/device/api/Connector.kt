/*
 * Supplies a sensor Connection through its single accessor.
 */
package app.device.api

import app.sensor.Connection

interface Connector {
    fun getConnection(): Connection
}
