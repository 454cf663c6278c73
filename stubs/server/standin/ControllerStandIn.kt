/*
 * Stand-in for the refrigerated-transport controller (a device, not rebuilt): it answers the
 * command layer's frames (app.sensor.DeviceCommands) from its own state. The same logic serves
 * the TCP relay (RelayStandIn) and a Bluetooth socket (serve).
 */
package standin

import app.sensor.ValueType
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Random
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import kotlin.math.roundToLong

class ControllerStandIn(val imei: String, val name: String, var password: String = "1985") {

    /**
     * Parameter table, key "tag/subId": a String (scalars, numbers as text, Time as epoch
     * seconds), a Map (composites, sent as key=value lines) or a ByteArray (bit-field and CAN
     * record composites). Adding a tag is one line in controller-params.txt (or a call of [param]).
     */
    val params = LinkedHashMap<String, Any>()
    var log = (1..60).joinToString("\n") { "2024-01-01 00:%02d:00 $name: event $it".format(it - 1) } + "\n"
    var photo = ByteArray(0)
    var temperatureModeAdded = false

    /** Report records: seconds, 10 temperatures, 10 status bit sets, 10 humidities. */
    class Record(val time: Long, val temperatures: List<Float>, val statuses: List<Int>, val humidities: List<Int>)
    class LoraChange(val time: Long, val sensor: Int, val old: String, val new: String)

    val records = ArrayList<Record>()
    val loraChanges = ArrayList<LoraChange>()

    private var challenge = ByteArray(8)
    private var authorized = false
    private var reportRange = records.toList()

    init {
        load()
        param("5", imei)
        param("3375", ByteArray(32).also { it[6] = 0xC0.toByte(); it[14] = 0x20 })
        val now = System.currentTimeMillis() / 1000 / 600 * 600
        // The last day, every 10 minutes on the clock's whole ten minutes; sensor 1 reports each error code
        // for a while: open circuit (150), short circuit (-150), no radio link (151), not connected (152).
        val errors = mapOf(30..32 to 150f, 60..61 to -150f, 90..92 to 151f, 120..121 to 152f)
        for (i in 0 until 144) {
            val error = errors.entries.firstOrNull { i in it.key }?.value
            records.add(Record(now - (144 - i) * 600L, List(10) { if (it == 0 && error != null) error else -18f + it + (i % 3) },
                List(10) { if (it < 3) 2 else 0 }, List(10) { 50 }))
        }
        loraChanges.add(LoraChange(now - 23 * 3600, 1, "00000000", "1A2B3C4D"))
        loraChanges.add(LoraChange(now - 3600, 2, "1A2B3C4D", "5E6F7A8B"))
    }

    /** Seeds the parameter table from controller-params.txt (its format is described there). */
    private fun load() {
        ControllerStandIn::class.java.getResourceAsStream("controller-params.txt")!!.bufferedReader().forEachLine { line ->
            if (line.isBlank() || line.startsWith("#")) return@forEachLine
            val key = line.substringBefore(' ')
            val text = line.substringAfter(' ').trim()
            params[if ('/' in key) key else "$key/0"] =
                if ('=' in text) text.split(';').associate { it.substringBefore('=') to it.substringAfter('=') } else text
        }
    }

    fun param(tag: String, value: Any, subId: Int = 0) {
        params["$tag/$subId"] = value
    }

    /** Serves the controller on a stream pair (a Bluetooth socket's), until it fails. */
    fun serve(input: InputStream, output: OutputStream): Thread = thread(isDaemon = true, name = "controller $name") {
        authorized = false
        try {
            while (true) {
                // polls rather than blocks: a pipe's blocking read fails when its writer thread ends
                if (input.available() == 0) {
                    Thread.sleep(5)
                    continue
                }
                val (type, payload) = Frames.read(input) ?: break
                Frames.write(output, type, if (payload == null) byteArrayOf(STATUS_REFUSED) else answer(type, payload))
            }
        } catch (e: IOException) {
            // the socket closed
        } catch (e: InterruptedException) {
        }
    }

    /** Called when a relay session selects this controller. */
    fun select() {
        authorized = false
    }

    /** The answer payload to one request of the command layer. */
    fun answer(type: Int, p: ByteArray): ByteArray = synchronized(this) {
        when (type) {
            PING -> {
                Random().nextBytes(challenge)
                ok(fixed(imei, 16) + challenge)
            }
            CONNECT -> access(Tea.decrypt(p.copyOfRange(1, p.size)).contentEquals(challenge))
            AUTHENTICATE -> access(String(Tea.decrypt(p)) == password)
            else -> if (!authorized) byteArrayOf(STATUS_REFUSED) else command(type, p)
        }
    }

    private fun command(type: Int, p: ByteArray): ByteArray = when (type) {
        GET_PARAM -> {
            val value = params[key(p)]
            if (value == null) byteArrayOf(STATUS_UNSUPPORTED) else ok(encode(value, p))
        }
        SET_PARAM -> when {
            !params.containsKey(key(p)) -> byteArrayOf(STATUS_UNSUPPORTED)
            else -> try {
                params[key(p)] = decode(p.copyOfRange(6, p.size), p)
                ok(ByteArray(0))
            } catch (e: RuntimeException) {
                byteArrayOf(STATUS_WRONG_ARGUMENT)
            }
        }
        CLEAR_ALARMS -> {
            params.keys.filter { it.substringBefore('/').toInt() in (1522..1567 step 5) }
                .forEach { k -> params[k] = (params[k] as Map<*, *>).mapValues { "0" } }
            ok(ByteArray(0))
        }
        ADD_SENSOR_TEMPERATURE_MODE -> {
            temperatureModeAdded = true
            ok(ByteArray(0))
        }
        CARRIER -> {
            val mode = p[0]
            val accepted = (params["2761/0"] as Map<*, *>)["carrier_mode_int"] == mode.toString() && p[1].toInt() == 32
            if (accepted) params["2604/0"] = ((p[2].toInt() and 0xFF) * (if (p[3] < 0) -1 else 1)).toString()
            ok(byteArrayOf(p[1], mode) + le(System.currentTimeMillis() / 1000, 4) + (if (accepted) 1 else 0).toByte())
        }
        READ_LOG -> chunk(log.toByteArray(), p)
        TAKE_PHOTO -> {
            photo = takePhoto()
            ok(ByteArray(0))
        }
        READ_PHOTO -> chunk(photo, p)
        CLEAR_PHOTOS -> {
            photo = ByteArray(0)
            ok(ByteArray(0))
        }
        REPORT_COUNT -> {
            val from = number(p, 16, 4)
            val to = number(p, 20, 4)
            reportRange = records.filter { it.time in from..to }
            ok(le(reportRange.size.toLong(), 4))
        }
        READ_REPORT -> {
            val r = reportRange.getOrNull(number(p, 16, 4).toInt())
            if (r == null) byteArrayOf(STATUS_REFUSED)
            else ok(le(r.time, 4) + r.temperatures.flatMap { le(it.toRawBits().toLong(), 4).toList() } +
                    r.statuses.map { it.toByte() } + r.humidities.map { it.toByte() })
        }
        READ_SENSOR_REPORT -> {
            val c = loraChanges.getOrNull(number(p, 16, 4).toInt())
            if (c == null) byteArrayOf(STATUS_END) else ok(le(c.time, 4) + c.sensor.toByte() + fixed(c.old, 16) + fixed(c.new, 16))
        }
        else -> byteArrayOf(STATUS_REFUSED)
    }

    private fun access(granted: Boolean): ByteArray {
        authorized = granted
        return byteArrayOf(if (granted) STATUS_OK else STATUS_REFUSED)
    }

    private fun key(p: ByteArray) = "${number(p, 0, 2)}/${p[2].toInt() and 0xFF}"

    /** The value in the wire form of the request's type and length. */
    private fun encode(value: Any, p: ByteArray): ByteArray {
        val length = p[3].toInt() and 0xFF
        if (value is ByteArray) return value
        if (value is Map<*, *>) return value.entries.joinToString("\n") { "${it.key}=${it.value}" }.toByteArray()
        val text = value as String
        return when (ValueType.values()[p[4].toInt()]) {
            ValueType.STRING, ValueType.STRING_0, ValueType.STRING_ASCII -> fixed(text, length)
            ValueType.FLOAT -> le(text.toFloat().toRawBits().toLong(), 4)
            ValueType.FLOAT_100 -> le((text.toDouble() * 100).roundToLong(), length)
            ValueType.TIME -> le(if (text == "now") System.currentTimeMillis() / 1000 else text.toLong(), 4)
            else -> le(text.toLong(), length)
        }
    }

    /** The stored form of a value written by the app. */
    private fun decode(data: ByteArray, p: ByteArray): Any {
        val kind = p[5].toInt()
        return when (ValueType.values()[p[4].toInt()]) {
            ValueType.STRING, ValueType.STRING_0, ValueType.STRING_ASCII -> String(data.takeWhile { it != 0.toByte() }.toByteArray())
            ValueType.FLOAT -> Float.fromBits(number(data, 0, 4).toInt()).toString()
            ValueType.FLOAT_100 -> (signed(data) / 100.0).toString()
            ValueType.TIME -> number(data, 0, 4).toString()
            ValueType.SIGNED_INT -> signed(data).toString()
            ValueType.COMPOSITE -> if (kind == 13 || kind == 30 || kind == 33) data else
                String(data).split('\n').associate { it.substringBefore('=') to it.substringAfter('=', "") }
            else -> number(data, 0, data.size).toString()
        }
    }

    private fun chunk(file: ByteArray, p: ByteArray): ByteArray {
        val offset = number(p, 0, 4).toInt().coerceAtMost(file.size)
        return ok(le(file.size.toLong(), 4) + file.copyOfRange(offset, minOf(file.size, offset + 512)))
    }

    /** A small JPEG picture of the compartment camera, after the file's 4-byte header (its size). */
    private fun takePhoto(): ByteArray {
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(30, 90, 160)
        g.fillRect(0, 0, 64, 48)
        g.color = Color.WHITE
        g.fillRect(16, 12, 32, 24)
        g.dispose()
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        return le(jpeg.size.toLong(), 4) + jpeg
    }

    companion object {
        const val PING = 0x20
        const val CONNECT = 0x21
        const val AUTHENTICATE = 0x22
        const val GET_PARAM = 0x30
        const val SET_PARAM = 0x31
        const val CLEAR_ALARMS = 0x32
        const val ADD_SENSOR_TEMPERATURE_MODE = 0x33
        const val CARRIER = 0x34
        const val READ_LOG = 0x40
        const val TAKE_PHOTO = 0x41
        const val READ_PHOTO = 0x42
        const val CLEAR_PHOTOS = 0x43
        const val REPORT_COUNT = 0x50
        const val READ_REPORT = 0x51
        const val READ_SENSOR_REPORT = 0x52

        const val STATUS_OK: Byte = 0
        const val STATUS_REFUSED: Byte = 1
        const val STATUS_UNSUPPORTED: Byte = 2
        const val STATUS_WRONG_ARGUMENT: Byte = 3
        const val STATUS_END: Byte = 4

        /** The controllers the relay lists. */
        fun defaults() = listOf(
            ControllerStandIn("860000000000011", "ThermoFleet-011"),
            ControllerStandIn("860000000000022", "ThermoFleet-022"),
        )

        fun ok(data: ByteArray) = byteArrayOf(STATUS_OK) + data
        fun ok(data: List<Byte>) = ok(data.toByteArray())

        fun fixed(text: String, size: Int): ByteArray = text.toByteArray().copyOf(size)

        fun le(value: Long, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }

        fun number(data: ByteArray, from: Int, size: Int): Long =
            (0 until size).fold(0L) { acc, i -> acc or ((data[from + i].toLong() and 0xFF) shl (8 * i)) }

        fun signed(data: ByteArray): Long = number(data, 0, data.size).let { it shl (64 - 8 * data.size) shr (64 - 8 * data.size) }
    }
}
