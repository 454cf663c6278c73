package app.bluetooth

import android.bluetooth.BluetoothSocket
import com.github.ivbaranov.rxbluetooth.exceptions.ConnectionClosedException
import com.github.ivbaranov.rxbluetooth.BluetoothConnection
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import app.sensor.Connection
import java.io.IOException

class SocketBluetoothConnection(socket: BluetoothSocket) : BluetoothConnection(socket), Connection {

    /**
     * Created on the first call and cached in observeInputStream, so later calls return the same
     * stream.
     */
    fun observeBytes(): Flowable<Byte> {
        if (observeInputStream == null) {
            observeInputStream = Flowable.create(::readStream, BackpressureStrategy.BUFFER).share()
        }
        return observeInputStream
    }

    /**
     * Reads one byte at a time, only when bytes are available, until the subscriber cancels.
     * Bytes that arrive after it cancelled are left to the next subscriber's loop.
     */
    private fun readStream(subscriber: FlowableEmitter<Byte>) {
        while (!subscriber.isCancelled) {
            if (inputStream.available() > 0 && !subscriber.isCancelled) {
                try {
                    subscriber.onNext(inputStream.read().toByte())
                } catch (e: IOException) {
                    // Clearing connected makes the finally block close the connection once the error is
                    // reported.
                    this.connected = false
                    subscriber.onError(ConnectionClosedException("Can't read stream", e))
                } finally {
                    if (!this.connected) {
                        closeConnection()
                    }
                }
            }
        }
    }

    override fun close() {
        closeConnection()
    }
}
