/*
 * Sends commands over a TCP connection and reads length-prefixed response frames from the
 * connection's byte stream. Before sending, each request spins until the shared busySubject flag
 * is false, then sets it, so only one exchange runs at a time. The command is sent on an IO
 * thread, then incoming bytes are gathered until a frame of payload length plus metaLength is
 * complete. A frame whose byte at index 2 is 0x0A is answered with command 0x0B and dropped. The
 * flag is cleared again in doFinally, and disconnect clears it before closing.
 */
package device.command

import app.device.data.Frame
import app.sensor.ByteCodec
import app.sensor.Connection
import app.sensor.DeviceCommands
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DeviceClient(connection: Connection) : DeviceCommands() {
    /**
     * The cast throws ClassCastException at construction if the given connection is not a
     * TcpConnection.
     */
    private val connection = connection as TcpConnection

    /**
     * The busy wait runs when this method is called, not when the returned Single is subscribed;
     * nothing is sent until subscription.
     */
    override fun sendRequest(commandType: Byte, commandMessage: List<Byte>): Single<Frame> {
        // This loop does not sleep, so the calling thread stays busy until the previous request
        // resets the flag.
        // The lock makes the check and the set one step for concurrent callers.
        synchronized(busySubject) {
            do {
                // don't send the next request until the previous one has been resolved
            } while (busySubject.value!!)
            busySubject.onNext(true)
        }
        val sendCompletable = Completable.create { emitter ->
            connection.send(ByteCodec.constructCommand(commandType, commandMessage))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

        // This is written from inside the collector and stays 0 until the first two bytes of a
        // frame have arrived.
        var length = 0

        // The collector sets this to false on a complete non-ping frame. takeUntil then completes
        // the stream right after that byte, which lets collect emit the bytes.
        val takeMore = AtomicBoolean(true)
        // A gap of more than 30 seconds between bytes fails the Single with a TimeoutException. If
        // getByteStream returns null, the trailing !! throws a NullPointerException.
        val response = connection.getByteStream()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(Schedulers.computation())
                ?.timeout(30L, TimeUnit.SECONDS)
                ?.takeUntil { !takeMore.get() }
                ?.collect(
                        {
                            ArrayList<Byte>()
                        },
                        { accu: MutableList<Byte>, it: Byte ->
                            accu.add(it)
                            // For example, a header of 0x05, 0x00 gives a length of 5.
                            if (accu.size == 2) {
                                // the first two bytes hold the payload length, little-endian
                                length = ByteBuffer.wrap(ByteCodec.reverse(byteArrayOf(accu[0], accu[1], 0, 0))).int
                            }
                            // With a length of 5, the frame is complete once 5 + metaLength bytes
                            // have been collected.
                            if (accu.size == length + metaLength) {
                                if (accu[2] == 0x0A.toByte()) {
                                    // ping from the server: answer it
                                    accu.clear()
                                    // Clearing the list lets the next frame start again at index
                                    // 0, and the length is read anew from its first two bytes.
                                    connection.send(ByteCodec.constructCommand(0x0B, buildHeader()))
                                } else {
                                    takeMore.set(false)
                                }
                            }
                        }
                )
                ?.flatMap { array ->
                    busySubject.onNext(false)
                    // The flag is cleared as soon as the frame is built, before the subscriber
                    // receives it.
                    Single.just(Frame.buildResponse { parse { array } })
                }!!

        // doFinally clears the flag on success, error or disposal, so an aborted request does not
        // leave later callers spinning.
        return sendCompletable.andThen(response)
                .doFinally { busySubject.onNext(false) }
    }

    fun requestDeviceList(): Observable<Frame> {
        // Unlike sendRequest, the busy wait here runs at subscription time on an IO thread.
        return Observable.create<Frame> { downstream ->
            synchronized(busySubject) {
                do {
                    // don't send the next request until the previous one has been resolved
                } while (busySubject.value!!)
                busySubject.onNext(true)
            }
            val sendCompletable = Completable.create { emitter ->
                connection.send(ByteCodec.constructCommand(0x0C, ArrayList<Byte>()))
                emitter.onComplete()
            }.subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.io())

            var length = 0

            val takeMore = AtomicBoolean(true)
            val accumulator = ArrayList<Byte>()

            var subscription: Disposable? = null
            val byteStream = connection.getByteStream()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(Schedulers.computation())
                    ?.timeout(30L, TimeUnit.SECONDS)
                    ?.takeUntil { !takeMore.get() }

            // The inner subscription disposes itself when the byte stream ends. Byte-stream
            // errors, timeouts included, are passed to the outer emitter.
            subscription = sendCompletable.andThen(byteStream)
                    .doFinally { subscription?.dispose() }
                    ?.subscribe(
                            { upstream ->
                                accumulator.add(upstream)
                                if (accumulator.size == 2) {
                                    // the first two bytes hold the payload length, little-endian
                                    length = ByteBuffer.wrap(ByteCodec.reverse(byteArrayOf(accumulator[0], accumulator[1], 0, 0)))
                                            .int
                                }
                                if (accumulator.size == length + metaLength) {
                                    if (accumulator[2] == 0x0A.toByte()) {
                                        // ping from the server: answer it
                                        accumulator.clear()
                                        connection.send(ByteCodec.constructCommand(0x0B, buildHeader()))
                                    } else {
                                        val frame = Frame.buildResponse { parse { accumulator } }

                                        downstream.onNext(frame)

                                        accumulator.clear()
                                        // A frame with an empty message neither stops nor
                                        // completes the stream, so reading goes on.
                                        if (frame.getActualMessage().isNotEmpty()) {
                                            // 1000 means more devices follow
                                            val terminatorCode
                                                    = ByteBuffer.wrap(
                                                ByteCodec.reverse(frame.getActualMessage()
                                                        .subList(0, 2)
                                                        .toByteArray()
                                                )).short
                                            // A message starting 0xE8, 0x03 decodes to 1000 and
                                            // keeps the stream open. Any other code ends it after
                                            // emitting this frame.
                                            if (terminatorCode != 0x3E8.toShort()) {
                                                takeMore.set(false)
                                                downstream.onComplete()
                                            }
                                        }
                                    }
                                }
                            },
                            { downstream.onError(it) }
                    )

        }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doFinally { busySubject.onNext(false) }
    }

    override fun disconnect() {
        // The flag is cleared first, so any caller spinning in a request loop is released.
        busySubject.onNext(false)
        super.disconnect()

        var d: Disposable? = null
        val sendCompletable = Completable.create { emitter ->
                    connection.send(ByteCodec.constructCommand(0x10, ArrayList<Byte>()))
                    emitter.onComplete()
                }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

        // The close command is sent before the connection is closed, and errors from either step
        // are ignored by the empty handler.
        d = sendCompletable.andThen(connection.disconnect())
                .doFinally { d?.dispose() }
                .subscribe({}, {}
                )
    }
}
