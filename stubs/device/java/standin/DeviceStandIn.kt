// Stands in for a Bluetooth LE drone-ID device (its adverts, its GATT services and its mcumgr
// chips), on Robolectric's Bluetooth shadows. Every answer is computed from what the stand-in holds
// (set by its caller) and from what it is sent.
package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.bluetooth.BluetoothConstants
import app.events.EventProto.LogRecord
import com.google.protobuf.ByteString
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import org.robolectric.Shadows.shadowOf
import proto.AdvertProto
import protos.DeviceData.DeviceModel
import versioned.VersionedProto

/** One RFile the device holds: [info] answers the info request; a clear is refused while suspended. */
class RFile(var info: ByteArray, var suspended: Boolean = false, var cleared: Boolean = false)

/** Which payload [DeviceStandIn.advertise] sends under company id 0xFFFF. */
enum class AdvertForm { TEXT, PROTO, STATUS_V1, STATUS_V2 }

/**
 * A drone-ID device: [advertise] delivers scan results to the registered scanners; every
 * BluetoothGatt that connectGatt opens for [device] discovers its services (less [omitted] UUIDs)
 * and is connected. Replies framed as text, string list or protobuf stream are cut into
 * [chunkSize]-byte notifications, and stall after [stallAfter] bytes when it is set. Notifications
 * and scan results are posted to the main looper.
 */
@OptIn(ExperimentalUnsignedTypes::class)
class DeviceStandIn(
    var serialNumber: String,
    var model: DeviceModel,
    var name: String? = model.name,
    val address: String = "C0:FF:EE:00:00:01",
    omit: Set<UUID> = emptySet(),
) {
    val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val device = adapter.getRemoteDevice(address)!!
    val omitted = omit.toMutableSet()
    /** Characteristics whose writes the device refuses (GATT status 3, write not permitted). */
    val rejected = mutableSetOf<UUID>()
    /** When set, the device refuses new links (each connect attempt fails with status 62). */
    var refuseLinks = false
    /** A legacy device serves its secondary chip's mcumgr characteristic in the primary chip's service. */
    var legacy = false
    var advertForm = AdvertForm.TEXT
    private val statusV1: VersionedProto.PayloadV1 = VersionedProto.PayloadV1.parseFrom(byteArrayOf(8, 1))
    private val statusV2: VersionedProto.PayloadV2 = VersionedProto.PayloadV2.parseFrom(byteArrayOf(8, 2))
    var chunkSize = 20
    /** When set, each cut reply stalls after this many bytes; [release] sends the rest. */
    var stallAfter: Int? = null
    private val stalled = mutableListOf<() -> Unit>()

    var deviceInfo = ByteArray(0)
    var firmwareInfo = ByteArray(0)
    var config = ""
    var factoryConfig = ""
    var savedConfig: String? = null
    var suggestions = ""
    val rfiles = linkedMapOf<String, RFile>()
    val logRecords = mutableListOf<LogRecord>()
    var flightState = 0
    /** A-GNSS file name to index; a name confirmed that is not here takes the next index. */
    val agnssFiles = linkedMapOf<String, Int>()
    var jcabData = ByteArray(0)
    /** Per chip (0 primary, 1 secondary, 2 tertiary): the mcumgr file system and image slots. */
    val chips = List(3) { Chip() }

    private val open = CopyOnWriteArraySet<BluetoothGatt>()
    /** The open links (one per connected BluetoothGatt). */
    val links: Set<BluetoothGatt> get() = open

    private val main = Handler(Looper.getMainLooper())

    init {
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val shadow = shadowOf(gatt)
            if (refuseLinks) {
                main.post { shadow.gattCallback.onConnectionStateChange(gatt, 62, BluetoothProfile.STATE_DISCONNECTED) }
                return@setGattConnectionInterceptor
            }
            for (service in services()) {
                shadow.addDiscoverableService(service)
                service.characteristics.forEach(shadow::allowCharacteristicNotification)
            }
            shadow.gattCallback = Relay(shadow.gattCallback)
            main.post {
                open += gatt
                shadow.notifyConnection(address)
            }
        }
    }

    fun enableAdapter() = shadowOf(adapter).setEnabled(true)

    /** How many mcumgr chips [model] has, as the project's ChipResolver counts them. */
    private val chipCount: Int
        get() = when (model) {
            DeviceModel.DronetagMini, DeviceModel.DronetagNdri, DeviceModel.DronetagMiniGen2 -> 2
            DeviceModel.DronetagRider -> 3
            DeviceModel.UnknownModel, DeviceModel.UNRECOGNIZED -> 0
            else -> 1
        }

    /** Delivers one scan result to every registered scan callback. */
    fun advertise(form: AdvertForm = advertForm, rssi: Int = -60) {
        val payload = when (form) {
            AdvertForm.TEXT -> serialBytes()
            AdvertForm.PROTO -> AdvertProto.Advertisement.newBuilder()
                .setSerialNumber(ByteString.copyFrom(serialBytes())).setType(advertType()).build().toByteArray()
            AdvertForm.STATUS_V1 -> byteArrayOf(0) + statusV1.toByteArray()
            AdvertForm.STATUS_V2 -> byteArrayOf(1) + statusV2.toByteArray()
        }
        val record = ad(0x01, byteArrayOf(0x06)) + (name?.let { ad(0x09, it.toByteArray()) } ?: ByteArray(0)) +
            ad(0xFF, byteArrayOf(-1, -1) + payload)
        // Legacy advert (bit 4), connectable (bit 0) unless it is a status advert.
        val eventType = if (form == AdvertForm.TEXT || form == AdvertForm.PROTO) 0x11 else 0x10
        val result = ScanResult(device, eventType, 1, 0, 0xFF, 127, rssi, 0,
            ScanRecord.parseFromBytes(record), SystemClock.elapsedRealtimeNanos())
        main.post {
            shadowOf(adapter.bluetoothLeScanner).scanCallbacks.toList()
                .forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        }
    }

    /** Sends [record] on every link whose event characteristic has notifications or indications on. */
    fun emitEvent(record: LogRecord) {
        for (gatt in links) {
            val c = gatt.getService(EVENTS)?.getCharacteristic(EVENTS_NOTIFY) ?: continue
            val cccd = c.getDescriptor(CCCD)?.value
            if (cccd != null && !cccd.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                notify(gatt, c, stream(listOf(record), end = false), cut = true)
            }
        }
    }

    /** Sends the rest of the stalled replies. */
    fun release() {
        stalled.forEach { it() }
        stalled.clear()
    }

    /** The device ends every link (remote user terminated, status 19). */
    fun disconnect() = endLinks(19)

    /** Every link is lost (connection timeout, status 8). */
    fun dropLink() = endLinks(8)

    private fun endLinks(status: Int) {
        for (gatt in links.toList()) {
            shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED)
        }
    }

    /**
     * The serial number as advertised: as it is when it starts with the short form's code bytes,
     * else its hex digits packed two to a byte (an odd last digit alone in the low nibble).
     */
    private fun serialBytes(): ByteArray {
        val text = serialNumber.toByteArray()
        if (text.take(BluetoothConstants.codeBytes.size) == BluetoothConstants.codeBytes.toList()) return text
        val d = serialNumber.map { Character.digit(it, 16) }
        return ByteArray((d.size + 1) / 2) { i ->
            (if (2 * i + 1 < d.size) d[2 * i] shl 4 or d[2 * i + 1] else d[2 * i]).toByte()
        }
    }

    private fun advertType(): AdvertProto.DeviceType = when (model) {
        DeviceModel.DronetagMini -> AdvertProto.DeviceType.DT_MINI
        DeviceModel.DronetagBeacon -> AdvertProto.DeviceType.DT_BEACON
        DeviceModel.DronetagDri -> AdvertProto.DeviceType.DT_DRI
        DeviceModel.DronetagDriGnss -> AdvertProto.DeviceType.DT_DRI_GNSS
        DeviceModel.DronetagNdri -> AdvertProto.DeviceType.DT_NDRI
        DeviceModel.DronetagBs -> AdvertProto.DeviceType.DT_BS
        DeviceModel.DronetagMiniGen2 -> AdvertProto.DeviceType.DT_MINI_GEN2
        DeviceModel.DronetagBeaconGen2 -> AdvertProto.DeviceType.DT_BEACON_GEN2
        DeviceModel.DronetagMini4G -> AdvertProto.DeviceType.DT_MINI_4G
        DeviceModel.DronetagRider -> AdvertProto.DeviceType.DT_RIDER
        else -> error("$model has no advertised device type")
    }

    private fun services(): List<BluetoothGattService> {
        val wn = PROPERTY_WRITE_NO_RESPONSE
        val table = mutableListOf(
            FW_INFO to listOf(DEVICE_INFO to PROPERTY_READ, FIRMWARE_INFO to PROPERTY_READ),
            CONFIG to listOf(CONFIG_TEXT to (PROPERTY_READ or wn or PROPERTY_NOTIFY), CONFIG_SAVE to (wn or PROPERTY_NOTIFY),
                CONFIG_RESET to (wn or PROPERTY_NOTIFY), CONFIG_SUGGESTIONS to (PROPERTY_READ or PROPERTY_NOTIFY)),
            RFILES to listOf(RFILE_INFO, RFILE_LIST, RFILE_CLEAR).map { it to (PROPERTY_WRITE or PROPERTY_NOTIFY) } +
                listOf(RFILE_SUSPEND to PROPERTY_WRITE, RFILE_UNSUSPEND to PROPERTY_WRITE),
            EVENTS to listOf(EVENTS_NOTIFY to (PROPERTY_NOTIFY or PROPERTY_INDICATE), EVENTS_LOG to (PROPERTY_READ or PROPERTY_INDICATE)),
            FLIGHT to listOf(FLIGHT_STATE to (PROPERTY_WRITE or PROPERTY_NOTIFY)),
            AGNSS to listOf(AGNSS_CONTROL to (wn or PROPERTY_INDICATE), AGNSS_DATA to (wn or PROPERTY_INDICATE)),
            JCAB to listOf(JCAB_DATA to PROPERTY_WRITE, JCAB_CONTROL to PROPERTY_WRITE),
        )
        SMP.take(chipCount).forEachIndexed { chip, (service, characteristic) ->
            table += (if (legacy && chip == 1) SMP[0].first else service) to
                listOf(characteristic to (PROPERTY_WRITE or wn or PROPERTY_NOTIFY or PROPERTY_INDICATE))
        }
        return table.groupBy({ it.first }, { it.second }).filter { it.key !in omitted }.map { (uuid, characteristics) ->
            BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                for ((c, properties) in characteristics.flatten()) if (c !in omitted) addCharacteristic(
                    BluetoothGattCharacteristic(c, properties, 0x11).apply {
                        value = ByteArray(0)
                        if (properties and (PROPERTY_NOTIFY or PROPERTY_INDICATE) != 0) addDescriptor(BluetoothGattDescriptor(CCCD, 0x11))
                    })
            }
        }
    }

    /** Answers a read: the value read, and any reply notifications. */
    private fun read(gatt: BluetoothGatt, c: BluetoothGattCharacteristic): ByteArray {
        when (c.uuid) {
            DEVICE_INFO -> return deviceInfo
            FIRMWARE_INFO -> return firmwareInfo
            CONFIG_TEXT -> notify(gatt, c, text(config), cut = true)
            CONFIG_SUGGESTIONS -> notify(gatt, c, text(suggestions), cut = true)
            EVENTS_LOG -> notify(gatt, c, stream(logRecords, end = true), cut = true)
        }
        return ByteArray(0)
    }

    /** Takes a write: returns the GATT status it answers (6 for a path it does not hold, 3 if [rejected]). */
    private fun write(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray): Int {
        if (c.uuid in rejected) return 3
        val path = String(value.takeWhile { it != 0.toByte() }.toByteArray())
        val zero = value.contentEquals(byteArrayOf(0))
        when (c.uuid) {
            CONFIG_TEXT -> config = String(value)
            CONFIG_SAVE, CONFIG_RESET -> {
                val ok = zero
                if (ok && c.uuid == CONFIG_SAVE) savedConfig = config
                if (ok && c.uuid == CONFIG_RESET) config = factoryConfig
                notify(gatt, c, sint32(if (ok) 0 else 1))
            }
            RFILE_INFO -> notify(gatt, c, (rfiles[path] ?: return 6).info)
            RFILE_LIST -> notify(gatt, c, rfiles.keys.fold(ByteArray(0)) { a, p -> a + text(p) } + 0, cut = true)
            RFILE_CLEAR -> {
                val file = rfiles[path] ?: return 6
                if (!file.suspended) file.cleared = true
                notify(gatt, c, byteArrayOf(if (file.suspended) 1 else 0))
            }
            RFILE_SUSPEND, RFILE_UNSUSPEND -> (rfiles[path] ?: return 6).suspended = c.uuid == RFILE_SUSPEND
            FLIGHT_STATE -> {
                flightState = value[0].toInt() and 0xFF
                notify(gatt, c, sint32(flightState))
            }
            AGNSS_CONTROL -> notify(gatt, c, byteArrayOf(agnssFiles.getOrPut(String(value)) { agnssFiles.size }.toByte()))
            AGNSS_DATA -> if (zero) agnssFiles.values.forEach { notify(gatt, c, byteArrayOf(it.toByte())) }
            JCAB_DATA -> jcabData += value
            JCAB_CONTROL -> if (zero) jcabData = ByteArray(0)
            else -> SMP.indexOfFirst { it.second == c.uuid }.takeIf { it >= 0 }
                ?.let { chip -> chips[chip].receive(value).forEach { notify(gatt, c, it, cut = true) } }
        }
        return BluetoothGatt.GATT_SUCCESS
    }

    /**
     * Posts [bytes] as notifications of [c] on [gatt], cut into [chunkSize] pieces if [cut] (the
     * pieces past [stallAfter] bytes wait for [release]).
     */
    private fun notify(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, bytes: ByteArray, cut: Boolean = false) {
        if (!cut) return post(gatt, c, listOf(bytes))
        val sent = minOf(bytes.size, stallAfter ?: bytes.size)
        post(gatt, c, bytes.take(sent).chunked(chunkSize).map { it.toByteArray() })
        if (sent < bytes.size) stalled += { post(gatt, c, bytes.drop(sent).chunked(chunkSize).map { it.toByteArray() }) }
    }

    private fun post(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, pieces: List<ByteArray>) {
        for (piece in pieces) main.post {
            if (gatt in links) shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, c, piece)
        }
    }

    /**
     * Sits between a shadow BluetoothGatt and the callback given to connectGatt, so that the
     * stand-in answers reads and writes (and fails a write with its own status).
     */
    private inner class Relay(private val to: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) open -= gatt
            to.onConnectionStateChange(gatt, status, newState)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            val answer = read(gatt, c)
            c.value = answer
            to.onCharacteristicRead(gatt, c, answer, status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
            to.onCharacteristicWrite(gatt, c, write(gatt, c, c.value))

        override fun onCharacteristicChanged(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) =
            to.onCharacteristicChanged(gatt, c, value)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = to.onServicesDiscovered(gatt, status)
        override fun onDescriptorWrite(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
            to.onDescriptorWrite(gatt, d, status)
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = to.onMtuChanged(gatt, mtu, status)
    }

    companion object {
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val FW_INFO: UUID = UUID.fromString("4153DC1D-4141-4CD3-248B-18522360AA02")
        val FIRMWARE_INFO: UUID = UUID.fromString("4253DC1D-4141-4CD3-248B-18522360AA02")
        val DEVICE_INFO: UUID = UUID.fromString("4353DC1D-4141-4CD3-248B-18522360AA02")
        val CONFIG: UUID = UUID.fromString("4153DC1D-1D21-4CD3-868B-18527460AA02")
        val CONFIG_TEXT: UUID = UUID.fromString("DB2E7800-FB00-4E01-AE9E-001174007C00")
        val CONFIG_SAVE: UUID = UUID.fromString("DE2E7800-FB00-4E01-AE9E-001174007C00")
        val CONFIG_RESET: UUID = UUID.fromString("DF2E7800-FB00-4E01-AE9E-001174007C00")
        val CONFIG_SUGGESTIONS: UUID = UUID.fromString("E02E7800-FB00-4E01-AE9E-001174007C00")
        val RFILES: UUID = UUID.fromString("ffa6a858-1234-49ba-90df-1a386f2744b3")
        val RFILE_INFO: UUID = UUID.fromString("ffa6a858-5555-49ba-90df-1a386f2744b3")
        val RFILE_LIST: UUID = UUID.fromString("ffa6a858-6666-49ba-90df-1a386f2744b3")
        val RFILE_SUSPEND: UUID = UUID.fromString("ffa6a858-8888-49ba-90df-1a386f2744b3")
        val RFILE_UNSUSPEND: UUID = UUID.fromString("ffa6a858-9999-49ba-90df-1a386f2744b3")
        val RFILE_CLEAR: UUID = UUID.fromString("ffa6a858-0000-49ba-90df-1a386f2744b3")
        val EVENTS: UUID = UUID.fromString("9674328B-1D6B-4271-AF83-6FC8AB2CFEC6")
        val EVENTS_NOTIFY: UUID = UUID.fromString("9674328B-2D6B-4271-AF83-6FC8AB2CFEC6")
        val EVENTS_LOG: UUID = UUID.fromString("9674328B-3D6B-4271-AF83-6FC8AB2CFEC6")
        val FLIGHT: UUID = UUID.fromString("41CAEEDD-BEFF-4CD3-868B-18527460AA02")
        val FLIGHT_STATE: UUID = UUID.fromString("41CA7800-FBFF-4E01-AE9E-001174007C00")
        val AGNSS: UUID = UUID.fromString("B621F965-8AEE-5881-2446-B9216712780F")
        val AGNSS_CONTROL: UUID = UUID.fromString("8E53D1B2-C287-EC8A-584F-4A6D962B7B69")
        val AGNSS_DATA: UUID = UUID.fromString("1153D1CA-C287-EC8A-484F-4A6D96E57B22")
        val JCAB: UUID = UUID.fromString("03EDDB78-144E-4DE6-A912-4914F37195C7")
        val JCAB_DATA: UUID = UUID.fromString("03EDDB78-244E-4DE6-A912-4914F37195C7")
        val JCAB_CONTROL: UUID = UUID.fromString("03EDDB78-344E-4DE6-A912-4914F37195C7")
        /** Each chip's mcumgr (service, characteristic), primary first. */
        val SMP: List<Pair<UUID, UUID>> = with(BluetoothConstants) {
            listOf(primaryServiceUuid to notifyUuid, secondaryServiceUuid to indicateUuid, tertiaryServiceUuid to writeUuid)
        }

        /** A serial number in the short text form: the code bytes, the length as one hex digit, [chars]. */
        fun textSerial(chars: String) =
            String(BluetoothConstants.codeBytes) + chars.length.toString(16).uppercase() + chars

        private fun ad(type: Int, data: ByteArray) = byteArrayOf((data.size + 1).toByte(), type.toByte()) + data
        private fun text(s: String) = s.toByteArray() + 0
        private fun sint32(v: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()
        private fun stream(records: List<LogRecord>, end: Boolean) = ByteArrayOutputStream().apply {
            records.forEach { it.writeDelimitedTo(this) }
            if (end) write(0)
        }.toByteArray()
    }
}
