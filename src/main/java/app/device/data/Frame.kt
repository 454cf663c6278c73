/*
 * Builds outgoing byte frames and splits incoming ones, laid out as capacity bytes, one header
 * byte, the message and CRC bytes. On the request side, withActualMessage derives capacity from
 * the message size and computes the CRC over capacity, header and message. On the response side,
 * parse cuts a received list into two capacity bytes, the header, the payload and four trailing
 * CRC bytes. Each builder hands its fields to a private Frame constructor. toByteArray joins the
 * fields back in wire order and logs them in hex.
 */
package app.device.data

import app.bytes.HexFormatter
import app.sensor.ByteCodec
import logging.Logger

@OptIn(ExperimentalUnsignedTypes::class)
class Frame private constructor(
    private val capacity: List<Byte>,
    private val header: Byte,
    private val actualMessage: List<Byte>,
    private val crcMessage: List<Byte>
) {

    companion object Factory {

        /**
         * Runs init on a new builder and then builds. init must call withActualMessage, or build
         * reads uninitialised lateinit fields and throws UninitializedPropertyAccessException.
         */
        fun buildRequest(init: RequestBuilder.() -> Unit): Frame {
            return RequestBuilder(init).build()
        }

        /**
         * init must call parse so that capacity and crcMessage are set before build reads them.
         */
        fun buildResponse(init: ResponseBuilder.() -> Unit): Frame {
            return ResponseBuilder(init).build()
        }
    }

    private constructor(requestBuilder: RequestBuilder) : this(
        capacity = requestBuilder.capacity,
        header = requestBuilder.header,
        actualMessage = requestBuilder.actualMessage,
        crcMessage = requestBuilder.crcMessage
    )

    /**
     * The builder's payload list is passed in directly, so the frame and the builder share the
     * same list object.
     */
    private constructor(responseBuilder: ResponseBuilder) : this(
        capacity = responseBuilder.capacity,
        header = responseBuilder.header,
        actualMessage = responseBuilder.data,
        crcMessage = responseBuilder.crcMessage
    )

    fun getActualMessage(): List<Byte> {
        return actualMessage
    }

    // Whole frame as sent: capacity, header, message, CRC
    fun toByteArray(): ByteArray {
        // The order here matches the order appendCrc hashes and parse reads, which puts the CRC
        // bytes last.
        val list = ArrayList<Byte>()
        list.addAll(capacity)
        list.add(header)
        list.addAll(actualMessage)
        list.addAll(crcMessage)
        val bytes = list.toByteArray()
        Logger.instance.withTag("Request message ----->").info(HexFormatter.format(bytes.toUByteArray()))
        return bytes
    }

    /**
     * The primary constructor is private, so only the init-taking constructor can be used, and
     * every builder runs its block.
     */
    class RequestBuilder private constructor(){
        lateinit var capacity: List<Byte>
        var header: Byte = 0
        lateinit var actualMessage: List<Byte>

        lateinit var crcMessage: List<Byte>

        constructor(init:RequestBuilder.() -> Unit):this(){
                init()
        }

        fun build() = Frame(requestBuilder = this)

        private fun putCapacity(byte: Int): RequestBuilder {
            capacity = ByteCodec.intToBytes(byte)
            return this
        }

        // CRC is computed over capacity, header and message
        private fun appendCrc() {
            crcMessage =
                ByteCodec.encode(
                    arrayListOf<Byte>().apply {
                        addAll(capacity);
                        add(header);
                        addAll(actualMessage)
                    }.toByteArray()
                ).toList()
        }

        /**
         * The block's result becomes the header. Call this before withActualMessage so the CRC
         * includes it.
         */
        fun withHeader(block: RequestBuilder.() -> Byte): RequestBuilder {
            header = block();
            return this
        }

        /**
         * Only this call fills capacity and crcMessage. Each call recomputes both from the current
         * header and message.
         */
        fun withActualMessage(block: RequestBuilder.() -> List<Byte>): RequestBuilder {
            actualMessage = block()
            putCapacity(actualMessage.size)
            appendCrc()
            return this
        }

    }

    class ResponseBuilder private constructor(){
        private companion object {
            // 2 capacity bytes + header + 4 CRC bytes
            const val MIN_RESPONSE_SIZE = 7
        }

        /**
         * parse appends here without clearing, so calling parse twice on one builder concatenates
         * the payloads.
         */
        val data: ArrayList<Byte> = arrayListOf()

        lateinit var capacity: List<Byte>
        var header: Byte = 0
        lateinit var crcMessage: List<Byte>

        constructor(init:ResponseBuilder.() -> Unit):this(){
            init()
        }

        fun build() = Frame(responseBuilder = this)

        // Layout: 2 capacity bytes, header, message, 4 CRC bytes
        fun parse(block: ResponseBuilder.() -> List<Byte>): ResponseBuilder {
            // A 9-byte input gives capacity from bytes 0-1, header from byte 2, payload from bytes
            // 3-4 (the loop runs 3 until 5) and CRC from bytes 5-8.
            val list = block()
            val data = list.toByteArray()
            Logger.instance.withTag("Response message <-----").info(HexFormatter.format(data.toUByteArray()))
            // The input is logged before this check. Fewer than 7 bytes throws
            // IllegalArgumentException. Exactly 7 bytes yields an empty payload, because 3 until 3
            // is empty.
            require(data.size >= MIN_RESPONSE_SIZE) {
                "Response frame too short: ${data.size} bytes"
            }
            capacity = listOf(data[0], data[1])
            header = data[2]
            for (i in 3 until data.size - 4) {
                this.data.add(data[i])
            }
            crcMessage =
                listOf(
                    data[data.size - 4],
                    data[data.size - 3],
                    data[data.size - 2],
                    data[data.size - 1]
                )
            return this
        }

    }
}
