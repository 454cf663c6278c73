package device.command

import app.sensor.ByteCodec
import app.sensor.Connection
import o6.b_2
import o6.c_2
import o6.h_2
import o6.i_2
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

    private val metaLength = 7
    private var byteStream: h_2<Byte>? = null

    init {
        // Connecting starts as soon as the object is built, so every new instance opens its own
        // socket.
        createConnection().o()
    }

    private fun logSendComplete() {
        ed.a_2.h("TCP_CONNECTION").a("send: doOnComplete")
    }

    private fun logSendError(it: Throwable) {
        ed.a_2.h("TCP_CONNECTION").a("send: error = $it")
    }

    private fun disconnectSocket(emitter: c_2) {
        // The streams are cleared before the socket closes, so `send` and the pump loop see null
        // rather than a closed stream.
        inputStream = null
        outputStream = null
        socket.close()
        onSocketClosed()
        byteStream = null
        emitter.b()
    }

    private fun createConnection(): b_2 = b_2.f {
        connectSocket(it)
    }
        .m(m7.a_2.b())
        .s(m7.a_2.b())

    private fun connectSocket(emitter: c_2) {
        state.set(1)
        socket = Socket().apply {
            soTimeout = 0 //no timeout needed
        }
        var sub: s6.b_2? = null

        try {
            socket.connect(address)
            inputStream = socket.getInputStream()
            outputStream = socket.getOutputStream()
            ed.a_2.h(tag).a("conn()")
            val permitCondition = AtomicBoolean(true)
            val byteList = ArrayList<Byte>()

            sub = getByteStream()
                ?.x(m7.a_2.b())
                ?.P(m7.a_2.b())
                ?.S(30, TimeUnit.SECONDS)
                ?.R {
                    !permitCondition.get()
                }
                ?.q {
                    sub?.f()
                }
                ?.L({ byte ->
                    byteList.add(byte)
                    // Only the first seven bytes are examined. Once `permitCondition` turns false,
                    // the predicate above reads that flag.
                    if (byteList.size == metaLength) {
                        // a ping request (10) from the server is answered with a pong (11)
                        if (byteList[2] == 10.toByte()) {
                            ed.a_2.h("TCP_CONNECTION_P <-----").f(
                                byteList.toByteArray().toUByteArray().contentToString()
                            )
                            // The list is cleared only for a ping. Otherwise it keeps growing, and
                            // its size never equals seven again.
                            byteList.clear()
                            val request = buildPongPayload()
                            send(ByteCodec.encode(11, request))
                        }
                        permitCondition.set(false)
                        onSocketOpened()
                        emitter.b()
                    }
                    emitter.b()
                }, {
                    ed.a_2.h(tag).a("close()")
                    close()
                })

            emitter.b()
        } catch (e: IOException) {
            onSocketError(e)
            sub?.f()
            ed.a_2.h(tag).a("Host unreachable")
        }
    }

    /**
     * The payload is 16 + 1 + 4 = 21 bytes. Arrays from `ByteBuffer.allocate` start zeroed, so
     * only the 0xFE byte is set.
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

    private fun pumpInputStream(subscriber: i_2<Byte>) {
        // This loop polls `available()` and reads one byte only when one is waiting, so `read()`
        // does not block on an empty stream.
        while (!subscriber.isCancelled) {
            val available = inputStream?.available()
            if (available != null && available > 0) {
                try {
                    val byte = inputStream?.read()
                    subscriber.e(byte!!.toByte())
                } catch (e: IOException) {
                    subscriber.a(IOException("Can't read stream"))
                    onSocketError(e)
                }
            }
        }
    }

    fun getByteStream(): h_2<Byte>? {
        // The stream is built once and then reused. `disconnectSocket` sets it to null, so the
        // next connection builds a fresh one.
        if (byteStream == null) {
            byteStream = h_2
                .n<Byte>({ pumpInputStream(it) }, o6.a_2.BUFFER)
                .K()
        }
        return byteStream
    }

    private fun onSocketClosed() {
        ed.a_2.h(tag).a("Socket was closed")
        state.set(0)
    }

    private fun onSocketError(e: Throwable) {
        ed.a_2.h(tag).b("Socket error: ${e.message}")
        close()
    }

    private fun onSocketOpened() {
        // The cast holds because the socket was connected to an `InetSocketAddress`.
        val address = socket.remoteSocketAddress as InetSocketAddress
        ed.a_2.h(tag).a("Socket opened to ${address.hostName}:${address.port}")
        state.set(2)
    }

    private fun writeToStream(message: ByteArray) {
        outputStream?.write(message)
    }

    fun disconnect(): b_2 {
        return b_2.f {
            disconnectSocket(it)
        }
            .m(m7.a_2.b())
            .s(m7.a_2.b())
    }

    override fun close() {
        disconnect().o()
    }

    fun send(message: ByteArray) {
        // In the closed state the write waits for a new connection. In any other state it runs
        // directly on the caller's thread.
        if (state.get() == 0) {
            createConnection()
                .h {
                    writeToStream(message)
                }
                .q({ logSendComplete() }, { logSendError(it) })
        } else {
            outputStream?.write(message)
        }
    }
}
