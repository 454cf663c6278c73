/*
 * Keeps one TCP socket to a fixed address and exposes its input as a shared RxJava byte stream.
 * Construction starts a background connect. connectSocket opens the socket, then reads a
 * seven-byte block from the stream, answers a ping with a pong, and marks the connection opened.
 * The state counter goes from 0 to 1 while connecting, to 2 once that block arrives, and back to 0
 * on disconnect; send checks it to decide whether to reconnect before writing. Read or connect
 * errors go to close, which tears the socket down on an io thread and clears the streams and the
 * byte stream.
 */
package device.command

import app.sensor.ByteCodec
import app.sensor.Connection
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class TcpConnection(host: String, port: Int) : Connection {

    private val tag = "TcpConnection"

    private val address: InetSocketAddress = InetSocketAddress(host, port)
    // 0 - closed, 1 - connecting, 2 - opened
    private val state = AtomicInteger(0)
    private lateinit var socket: Socket
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null

    /**
     * Number of bytes collected during connect before the connection is marked opened; the byte at
     * index 2 of that block is the one checked for a ping.
     */
    private val metaLength = 7
    /**
     * Built lazily by getByteStream and reset to null on disconnect, so the next connect wraps the
     * new socket's input stream instead of the closed one.
     */
    private var byteStream: Flowable<Byte>? = null

    init {
        // The connect runs on an io thread, so the constructor returns before the socket is open
        // and state may still be 0 or 1.
        createConnection().subscribe()
    }

    private fun logSendComplete() {
        Timber.tag("TCP_CONNECTION").d("send: doOnComplete")
    }

    private fun logSendError(it: Throwable) {
        Timber.tag("TCP_CONNECTION").d("send: error = $it")
    }

    /**
     * Nulling the streams first makes the pump loop see no available bytes, so it stops reading
     * before the socket closes; clearing byteStream forces a fresh Flowable for the next connect.
     */
    private fun disconnectSocket(emitter: CompletableEmitter) {
        inputStream = null
        outputStream = null
        socket.close()
        onSocketClosed()
        byteStream = null
        emitter.onComplete()
    }

    /**
     * Nothing happens until this is subscribed, and subscribeOn moves the blocking connect off the
     * caller's thread.
     */
    private fun createConnection(): Completable = Completable.create {
        connectSocket(it)
    }
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    private fun connectSocket(emitter: CompletableEmitter) {
        state.set(1)
        socket = Socket().apply {
            soTimeout = 0 //no timeout needed
        }
        var sub: Disposable? = null

        try {
            socket.connect(address)
            inputStream = socket.getInputStream()
            outputStream = socket.getOutputStream()
            Timber.tag(tag).d("conn()")
            val permitCondition = AtomicBoolean(true)
            val byteList = ArrayList<Byte>()

            // If no byte arrives within 30 seconds, the timeout errors the stream and that error
            // closes the connection. takeUntil tests the flag right after each byte is delivered,
            // so the byte that completes the block also ends this subscription.
            sub = getByteStream()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(Schedulers.io())
                ?.timeout(30, TimeUnit.SECONDS)
                ?.takeUntil {
                    !permitCondition.get()
                }
                ?.doFinally {
                    sub?.dispose()
                }
                ?.subscribe({ byte ->
                    byteList.add(byte)
                    // Example: once bytes b0..b6 arrive, a block with b2 = 10 is logged, cleared
                    // and answered, while any other block is kept; in both cases the connection is
                    // marked opened.
                    if (byteList.size == metaLength) {
                        // a ping request (10) from the server is answered with a pong (11)
                        if (byteList[2] == 10.toByte()) {
                            Timber.tag("TCP_CONNECTION_P <-----").i(
                                byteList.toByteArray().toUByteArray().contentToString()
                            )
                            byteList.clear()
                            val request = buildPongPayload()
                            send(ByteCodec.encode(11, request))
                        }
                        permitCondition.set(false)
                        onSocketOpened()
                        emitter.onComplete()
                    }
                    emitter.onComplete()
                }, {
                    Timber.tag(tag).d("close()")
                    close()
                })

            // The Completable completes here, as soon as the reader is attached, so a write queued
            // by send runs without waiting for the seven-byte block.
            emitter.onComplete()
        } catch (e: IOException) {
            onSocketError(e)
            sub?.dispose()
            Timber.tag(tag).d("Host unreachable")
        }
    }

    /**
     * Pong body of 21 bytes: 16 zero bytes from a fresh ByteBuffer, the marker 0xFE, then 4 zero
     * bytes.
     */
    private fun buildPongPayload(): List<Byte> {
        val payload = ArrayList<Byte>()
        val idT = ByteBuffer.allocate(16).array()
        payload.addAll(idT.toList())
        payload.add(0xFE.toByte())

        val empty = ByteBuffer.allocate(4).array()
        payload.addAll(empty.toList())
        return payload
    }

    private fun pumpInputStream(subscriber: FlowableEmitter<Byte>) {
        // This loop polls `available()` and reads one byte only when one is waiting, so `read()`
        // does not block on an empty stream.
        // Bytes that arrive after this subscriber cancelled are left to the next subscriber's
        // loop (this one may still run while that one starts).
        while (!subscriber.isCancelled) {
            val available = inputStream?.available()
            if (available != null && available > 0 && !subscriber.isCancelled) {
                try {
                    val byte = inputStream?.read()
                    subscriber.onNext(byte!!.toByte())
                } catch (e: IOException) {
                    // A failed read ends this subscriber with an error and closes the connection.
                    subscriber.onError(IOException("Can't read stream"))
                    onSocketError(e)
                }
            }
        }
    }

    fun getByteStream(): Flowable<Byte>? {
        if (byteStream == null) {
            byteStream = Flowable
                .create<Byte>({ pumpInputStream(it) }, BackpressureStrategy.BUFFER)
                // The pump loop holds its thread, so it gets one of its own: requests of a later
                // subscribeOn would otherwise queue behind it and a frame stall after 128 bytes.
                .subscribeOn(Schedulers.io())
                .share()
        }
        return byteStream
    }

    private fun onSocketClosed() {
        Timber.tag(tag).d("Socket was closed")
        state.set(0)
    }

    private fun onSocketError(e: Throwable) {
        Timber.tag(tag).e("Socket error: ${e.message}")
        close()
    }

    private fun onSocketOpened() {
        val address = socket.remoteSocketAddress as InetSocketAddress
        Timber.tag(tag).d("Socket opened to ${address.hostName}:${address.port}")
        state.set(2)
    }

    private fun writeToStream(message: ByteArray) {
        outputStream?.write(message)
    }

    fun disconnect(): Completable {
        return Completable.create {
            disconnectSocket(it)
        }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
    }

    override fun close() {
        disconnect().subscribe()
    }

    fun send(message: ByteArray) {
        // State 0 means no open socket, so the message is written only after a new connect
        // completes; in states 1 and 2 it goes straight to the current output stream.
        if (state.get() == 0) {
            createConnection()
                .doOnComplete {
                    writeToStream(message)
                }
                .subscribe({ logSendComplete() }, { logSendError(it) })
        } else {
            outputStream?.write(message)
        }
    }
}
