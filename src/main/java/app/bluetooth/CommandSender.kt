package app.bluetooth

import app.device.data.Frame
import app.sensor.ByteCodec
import app.sensor.Connection
import app.sensor.DeviceCommands
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The controller's commands over a Bluetooth socket: one request frame out, one answer frame back,
 * one request at a time.
 */
class CommandSender(connection: Connection) : DeviceCommands() {

    private val connection = connection as SocketBluetoothConnection

    override fun sendRequest(commandType: Byte, commandMessage: List<Byte>): Single<Frame> {
        // the lock makes the check and the set one step for concurrent callers
        synchronized(busySubject) {
            do {
                // don't send the next request until the previous one has been resolved
            } while (busySubject.value!!)
            busySubject.onNext(true)
        }
        var length = -1
        return Completable.fromAction { connection.send(ByteCodec.constructCommand(commandType, commandMessage)) }
            .subscribeOn(Schedulers.io())
            .andThen(connection.observeBytes()
                .observeOn(Schedulers.io())
                .timeout(30L, TimeUnit.SECONDS)
                .scan(ArrayList<Byte>()) { accu, byte -> accu.apply { add(byte) } }
                .skip(1)
                .doOnNext { if (it.size == 2) length = (it[0].toInt() and 0xFF) or ((it[1].toInt() and 0xFF) shl 8) }
                .filter { it.size == length + metaLength }
                .firstOrError()
                .map { Frame.buildResponse { parse { it } } })
            // released before the answer goes on, so a request made on it can be sent
            .doOnEvent { _, _ -> busySubject.onNext(false) }
            .doOnDispose { busySubject.onNext(false) }
    }
}
