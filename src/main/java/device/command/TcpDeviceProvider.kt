/*
 * Serves device discovery and device connect requests over a TcpConnection. The framed exchange is
 * done by a DeviceClient, which setService must supply before discoverDevices or connectTo run,
 * since both dereference it with !!. connectTo builds a 57-byte request from identifier and name,
 * sends it with code 14, and maps the first reply byte to success or a VegaException.
 * discoverDevices turns each list frame into batches of at most ten devices.
 */
package device.command

import app.device.data.Device
import app.device.data.Frame
import app.sensor.ByteCodec
import app.sensor.CanDeviceRepository
import app.sensor.Connection
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import ru.altetro.pelbezo.core.VegaException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Locale

class TcpDeviceProvider(host: String, port: Int) : CanDeviceRepository {

    private var service: DeviceClient? = null
    private val connection = TcpConnection(host, port)

    private fun buildDeviceRequest(device: Device, emitter: SingleEmitter<List<Byte>>) {
        val payload: ArrayList<Byte>
        // The address bytes fill the start of 16 zeroed bytes; more than 16 bytes makes put throw
        // BufferOverflowException, which Single.create turns into an error.
        val imei = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).put(device.address.toByteArray()).array().asList()
        // A missing name, or the placeholder from localizedNoName, is sent as 41 zero bytes, so a
        // placeholder produced by a list parse is never sent back as a real name. Other names are
        // zero-padded to 41 bytes, and longer ones overflow.
        val name = if (device.name == null || device.name == localizedNoName())
            ByteBuffer.allocate(41).order(ByteOrder.LITTLE_ENDIAN).array().asList()
        else
            ByteBuffer.allocate(41).order(ByteOrder.LITTLE_ENDIAN).put(device.name.toByteArray()).array().asList()
        payload = ArrayList()
        payload.addAll(imei)
        payload.addAll(name)
        emitter.onSuccess(payload)
    }

    private fun sendRequest(request: List<Byte>): SingleSource<Frame> {
        // 14 - device connect request
        return service!!.sendRequest(14, request)
    }

    private fun parseResponseStatus(response: Frame): Single<Any> {
        // A reply that is empty, or that starts with a byte other than 0 to 3, keeps this
        // unknown-error result.
        var result: Single<Any> = Single.error(VegaException(localizeError(-1)))
        if (response.getActualMessage().isNotEmpty()) {
            val responseCode = response.getActualMessage()[0]
            when (responseCode) {
                0.toByte() -> {
                    result = Single.just(Any())
                }
                1.toByte() -> {
                    result = Single.error(VegaException(localizeError(1)))
                }
                2.toByte() -> {
                    result = Single.error(VegaException(localizeError(2)))
                }
                3.toByte() -> {
                    result = Single.error(VegaException(localizeError(3)))
                }
            }
        }
        return result
    }

    private fun parseDeviceList(response: Frame): ObservableSource<List<Device>> {
        return Observable.create {
            emitDevices(response, it)
        }
    }

    private fun emitDevices(response: Frame, emitter: ObservableEmitter<List<Device>>) {
        try {
            val rawDevices = response.getActualMessage()
            if (rawDevices.size > 1) {
                // The first two bytes, after ByteCodec.decode, are read as a big-endian short that
                // gives the device count.
                val status = ByteBuffer.wrap(ByteCodec.decode(rawDevices.subList(0, 2).toByteArray())).short
                var devices = arrayListOf<Device>()
                if (status > 0) {
                    var address = 2
                    // Each entry is 57 bytes, starting at offset 2: 15 identifier bytes plus a
                    // terminator, then 40 name bytes plus a terminator. With a count of 2, entries
                    // start at 2 and 59, and a frame shorter than 116 bytes makes subList throw,
                    // which reaches onError.
                    for (i in 1..status) {
                        val imei = String(rawDevices.subList(address, address + 15).toByteArray())
                        address += 16 //skip the zero terminator
                        val name = String(
                            rawDevices.subList(address, address + 40)
                                .filterNot { it == 0x00.toByte() }
                                .toByteArray()
                        )
                        address += 41 //skip the zero terminator
                        devices.add(TcpDeviceImpl(if (name.isNotEmpty()) name else localizedNoName(), imei))
                        // Devices go out in batches of ten, so 23 entries arrive as 10, 10 and 3.
                        if (devices.size == 10) {
                            emitter.onNext(devices)
                            devices = arrayListOf()
                        }
                    }
                    if (devices.size > 0) {
                        emitter.onNext(devices)
                    }
                }
                // A count of exactly 1000 leaves this Observable open after its batches; any other
                // count completes it.
                if (status != 1000.toShort()) {
                    emitter.onComplete()
                }
            }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    /*
        error list
     */
    private fun localizeError(code: Int): String {
        // Russian text is chosen when the default locale's language is ru, and English otherwise;
        // codes outside -1 to 4 use the unknown-error text.
        return if (Locale.getDefault().language == "ru") {
            when (code) {
                -1 -> "Неизвестная ошибка"
                1 -> "Ошибка выполнения"
                2 -> "Устройство не найдено"
                3 -> "Устройство уже используется"
                4 -> "Без имени"
                else -> "Неизвестная ошибка"
            }
        } else {
            when (code) {
                -1 -> "Unknown error"
                1 -> "Runtime error"
                2 -> "Device not found"
                3 -> "Device is busy"
                4 -> "No name"
                else -> "Unknown error"
            }
        }
    }

    private fun localizedNoName(): String {
        // emitDevices substitutes this for empty names, and buildDeviceRequest recognises it again
        // and sends it as a blank name.
        return if (Locale.getDefault().language == "ru") "Без имени" else "No name"
    }

    override fun getConnection(): Connection {
        return connection
    }

    override fun discoverDevices(): Observable<List<Device>> {
        return service!!.requestDeviceList()
            .flatMap {
                parseDeviceList(it)
            }
    }

    override fun discoverPrinters(): Observable<List<Device>> {
        return Observable.empty()
    }

    override fun canConnect(device: Device): Boolean {
        return true
    }

    override fun connectTo(device: Device): Single<Any> {
        return Single
            .create<List<Byte>>({
                buildDeviceRequest(device, it)
            }).flatMap {
                sendRequest(it)
            }.flatMap {
                parseResponseStatus(it)
            }
    }

    fun setService(service: DeviceClient) {
        this.service = service
    }
}
