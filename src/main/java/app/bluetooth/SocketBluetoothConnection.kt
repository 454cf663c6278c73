package app.bluetooth

import android.bluetooth.BluetoothSocket
import com.github.ivbaranov.rxbluetooth.exceptions.ConnectionClosedException
import o6.h_2
import o6.i_2
import app.sensor.Connection
import java.io.IOException

// Base class members used here: b is the input stream, e the connected flag,
// d the cached byte stream and a() closes the connection.
class SocketBluetoothConnection(socket: BluetoothSocket) : c2.a_2(socket), Connection {

    /**
     * Created on the first call and cached in d, so later calls return the same stream.
     */
    fun observeBytes(): h_2<Byte> {
        if (d == null) {
            d = h_2.n(::readStream, o6.a_2.BUFFER).K()
        }
        return d
    }

    /**
     * Reads one byte at a time, only when bytes are available, until the subscriber cancels.
     */
    private fun readStream(subscriber: i_2<Byte>) {
        while (!subscriber.isCancelled) {
            if (b.available() > 0) {
                try {
                    subscriber.e(b.read().toByte())
                } catch (e: IOException) {
                    // Clearing e makes the finally block close the connection once the error is
                    // reported.
                    this.e = false
                    subscriber.a(ConnectionClosedException("Can't read stream", e))
                } finally {
                    if (!this.e) {
                        a()
                    }
                }
            }
        }
    }

    override fun close() {
        a()
    }
}
