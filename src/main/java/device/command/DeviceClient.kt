package device.command

import app.device.data.Frame
import app.sensor.ByteCodec
import app.sensor.Connection
import app.sensor.DeviceCommands
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import m7.a_2
import o6.b_2
import o6.m_2
import o6.s_2

/**
 * All requests share one flag: a request spins until it is false, sets it to true, and sets it
 * back to false when it ends.
 */
class DeviceClient(connection: Connection) : DeviceCommands() {
    /**
     * The connection must be a TcpConnection; any other kind fails here, when the client is built.
     */
    private val connection = connection as TcpConnection

    override fun sendRequest(commandType: Byte, commandMessage: List<Byte>): s_2<Frame> {
        // This loop does not sleep, so the calling thread stays busy until the previous request
        // resets the flag.
        do {
            // don't send the next request until the previous one has been resolved
        } while (canceledSubject.Y()!!)
        canceledSubject.e(true)
        val sendCompletable = b_2.f { emitter ->
            connection.send(ByteCodec.constructCommand(commandType, commandMessage))
            emitter.b()
        }.s(a_2.b())
                .m(a_2.b())

        var length = 0

        val takeMore = AtomicBoolean(true)
        val response = connection.getByteStream()
                ?.x(a_2.b())
                ?.P(a_2.c())
                ?.S(30L, TimeUnit.SECONDS)
                ?.R { !takeMore.get() }
                ?.l(
                        {
                            ArrayList<Byte>()
                        },
                        { accu: MutableList<Byte>, it: Byte ->
                            accu.add(it)
                            // Example: the first bytes 0x05 0x00 give length 5, so the frame ends
                            // after 5 + metaLength bytes.
                            if (accu.size == 2) {
                                // the first two bytes hold the payload length, little-endian
                                length = ByteBuffer.wrap(ByteCodec.reverse(byteArrayOf(accu[0], accu[1], 0, 0))).int
                            }
                            // Before two bytes arrive, length still holds 0 or the previous
                            // frame's value.
                            if (accu.size == length + metaLength) {
                                // Byte 2 is the frame type. A ping is answered and dropped, and
                                // collecting starts again from the next byte.
                                if (accu[2] == 0x0A.toByte()) {
                                    // ping from the server: answer it
                                    accu.clear()
                                    connection.send(ByteCodec.constructCommand(0x0B, buildHeader()))
                                } else {
                                    // The predicate above reads this flag, so only this one frame
                                    // is collected.
                                    takeMore.set(false)
                                }
                            }
                        }
                )
                ?.n { array ->
                    canceledSubject.e(false)
                    s_2.q(Frame.factory.create { parse { array } })
                }!!

        return sendCompletable.d(response
                .g { canceledSubject.e(false) })
    }

    /**
     * Sends 0x0C with an empty body and emits one Frame for each response frame until a terminator
     * arrives.
     */
    fun requestDeviceList(): m_2<Frame> {
        val bridge: m_2<Frame> = m_2.i<Frame> { downstream ->
            do {
                // don't send the next request until the previous one has been resolved
            } while (canceledSubject.Y()!!)
            canceledSubject.e(true)
            val sendCompletable = b_2.f { emitter ->
                connection.send(ByteCodec.constructCommand(0x0C, ArrayList<Byte>()))
                emitter.b()
            }.s(a_2.c())
                    .m(a_2.b())

            var length = 0

            val takeMore = AtomicBoolean(true)
            val accumulator = ArrayList<Byte>()

            var subscription: s6.b_2? = null
            val byteStream = connection.getByteStream()
                    ?.x(a_2.b())
                    ?.P(a_2.c())
                    ?.S(30L, TimeUnit.SECONDS)
                    ?.R { !takeMore.get() }

            // The subscription is read inside its own callback, so it is held in a nullable var.
            subscription = sendCompletable.c(byteStream)
                    .q { subscription?.f() }
                    ?.L(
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
                                        val frame = Frame.factory.create { parse { accumulator } }

                                        downstream.e(frame)

                                        // Cleared so that the next frame's length bytes land at
                                        // index 0 and 1.
                                        accumulator.clear()
                                        // Example: payload bytes E8 03 give 1000, so more frames
                                        // follow. A frame with an empty payload never ends the
                                        // stream.
                                        if (frame.actualMessage.isNotEmpty()) {
                                            // 1000 means more devices follow
                                            val terminatorCode
                                                    = ByteBuffer.wrap(
                                                ByteCodec.reverse(frame.actualMessage
                                                        .subList(0, 2)
                                                        .toByteArray()
                                                )).short
                                            if (terminatorCode != 0x3E8.toShort()) {
                                                takeMore.set(false)
                                                downstream.b()
                                            }
                                        }
                                    }
                                }
                            },
                            { downstream.a(it) }
                    )

        }
                .O(a_2.b())
                .F(a_2.b())
                .k { canceledSubject.e(false) }
        return bridge
    }

    override fun disconnect() {
        // Resetting the flag first lets any request spinning in its wait loop go ahead.
        canceledSubject.e(false)
        super.disconnect()

        var d: s6.b_2? = null
        val sendCompletable = b_2.f { emitter ->
                    connection.send(ByteCodec.constructCommand(0x10, ArrayList<Byte>()))
                    emitter.b()
                }.s(a_2.b())
                .m(a_2.b())

        // The 0x10 command is sent before the connection closes. Errors are ignored.
        d = sendCompletable.b(connection.disconnect())
                .g { d?.f() }
                .q({}, {}
                )
    }
}
