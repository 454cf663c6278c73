/*
 * Stand-in for the TCP relay server that the app reaches controllers through: ping at accept, the
 * list of its controllers (0x0C), connect to one (0x0E), disconnect (0x10); every other frame goes
 * to the selected controller (ControllerStandIn). Listens on loopback.
 */
package standin

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.Semaphore
import kotlin.concurrent.thread

class RelayStandIn(val controllers: List<ControllerStandIn> = ControllerStandIn.defaults()) {

    private val server = ServerSocket()
    private val busy = HashSet<ControllerStandIn>()

    /** Released when a session's ping has been answered (the app's socket is then open). */
    val answeredPing = Semaphore(0)

    /** Starts listening on 127.0.0.1 ([port] 0: an ephemeral port); returns the port. */
    fun start(port: Int = 0): Int {
        server.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
        thread(isDaemon = true, name = "relay stand-in") {
            try {
                while (true) {
                    val socket = server.accept()
                    thread(isDaemon = true, name = "relay session") { session(socket) }
                }
            } catch (e: IOException) {
                // stopped
            }
        }
        return server.localPort
    }

    fun stop() {
        server.close()
    }

    private fun session(socket: Socket) {
        var selected: ControllerStandIn? = null
        socket.use {
            try {
                val input = socket.getInputStream()
                val output = socket.getOutputStream()
                Frames.write(output, PING, ByteArray(0))
                while (true) {
                    val (type, payload) = Frames.read(input) ?: break
                    if (payload == null) {
                        Frames.write(output, type, byteArrayOf(ControllerStandIn.STATUS_REFUSED))
                        continue
                    }
                    when (type) {
                        PONG -> answeredPing.release()
                        LIST -> Frames.write(output, type, ControllerStandIn.le(controllers.size.toLong(), 2) +
                                controllers.flatMap { (ControllerStandIn.fixed(it.imei, 16) + ControllerStandIn.fixed(it.name, 41)).toList() })
                        SELECT -> {
                            val imei = String(payload.copyOf(15))
                            val controller = controllers.firstOrNull { it.imei == imei }
                            val status = synchronized(busy) {
                                when {
                                    controller == null -> 2
                                    controller != selected && controller in busy -> 3
                                    else -> {
                                        selected?.let { busy.remove(it) }
                                        busy.add(controller)
                                        selected = controller.also { it.select() }
                                        0
                                    }
                                }
                            }
                            Frames.write(output, type, byteArrayOf(status.toByte()))
                        }
                        DISCONNECT -> break
                        else -> Frames.write(output, type, selected?.answer(type, payload) ?: byteArrayOf(ControllerStandIn.STATUS_REFUSED))
                    }
                }
            } catch (e: IOException) {
                // the app closed the socket
            } finally {
                synchronized(busy) { selected?.let { busy.remove(it) } }
            }
        }
    }

    companion object {
        const val PING = 0x0A
        const val PONG = 0x0B
        const val LIST = 0x0C
        const val SELECT = 0x0E
        const val DISCONNECT = 0x10

        /** Starts the relay and prints its port: `relay port N`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = RelayStandIn().start(args.firstOrNull()?.toInt() ?: 0)
            println("relay port $port")
            Thread.currentThread().join()
        }
    }
}
