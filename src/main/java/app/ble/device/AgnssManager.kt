/*
 * Runs the A-GNSS upload confirmation exchange with a device over BLE and answers Flutter method
 * calls with the values the device sends back. acceptGatt fills the service and two characteristic
 * fields from the GATT, and onServicesInvalidated clears them again. The two confirm methods read
 * those fields only after connectRequest succeeds. Each confirm method then enables indications,
 * registers a notification callback and queues a write, and it replies to the MethodChannel result
 * from the notifications that follow.
 */
package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
import android.bluetooth.BluetoothGattService
import android.util.Log
import app.bluetooth.BluetoothDeviceConnection
import ble.transport.BleObserver
import ble.transport.BleTransport
import protos.DeviceData.DeviceModel
import io.flutter.plugin.common.MethodChannel
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.data.Data
import java.util.UUID

class AgnssManager(
    private val device: BluetoothDeviceConnection,
    transport: BleTransport,
) : BleObserver {

    /**
     * Every connect, indication, notification and write request below is built from this
     * operations object of the shared transport.
     */
    private val bleManager = transport.Operations()

    /**
     * Checked once in init; a device of one of these models is never added as an observer of the
     * transport.
     */
    private val unsupportedModels = listOf(
        DeviceModel.DronetagDri,
        DeviceModel.DronetagNdri
    )

    /**
     * Set by acceptGatt and reset to null by onServicesInvalidated; the confirm methods pass them
     * on as they are, null included.
     */
    private var agnssService: BluetoothGattService? = null
    private var controlCharacteristic: BluetoothGattCharacteristic? = null
    private var dataCharacteristic: BluetoothGattCharacteristic? = null

    init {
        // A-GNSS is not used on these device models
        if (device.deviceInfo.model !in unsupportedModels) {
            transport.addObserver(this)
        }
    }

    override fun acceptGatt(gatt: BluetoothGatt): Boolean {
        agnssService = gatt.getService(AGNSS_SERVICE_UUID)
        controlCharacteristic = agnssService?.getCharacteristic(AGNSS_CONTROL_UUID)
        dataCharacteristic = agnssService?.getCharacteristic(AGNSS_DATA_UUID)

        // Accepts the GATT only when the service and both characteristics were found; a partial
        // match still leaves the found ones stored in the fields.
        return agnssService != null && controlCharacteristic != null && dataCharacteristic != null
    }

    override fun onServicesInvalidated() {
        agnssService = null
        controlCharacteristic = null
        dataCharacteristic = null
    }

    /**
     * Thin wrappers around the operations object; the connect, indication and write requests they
     * return do nothing until enqueue is called on them.
     */
    fun connectRequest(): ConnectRequest = bleManager.connect()
    fun enableIndications(characteristic: BluetoothGattCharacteristic?): WriteRequest =
        bleManager.enableIndications(characteristic)

    fun listenForNotifications(characteristic: BluetoothGattCharacteristic?): ValueChangedCallback =
        bleManager.setNotificationCallback(characteristic)

    fun writeRequest(
        characteristic: BluetoothGattCharacteristic?, data: ByteArray, mode: Int
    ): WriteRequest = bleManager.writeCharacteristic(characteristic, data, mode)

    /**
     * Confirms A-GNSS data upload was finished.
     */
    fun confirmAllUploaded(result: MethodChannel.Result, count: Int?) {
        Log.i(TAG, "Confirming all uploaded A-GNSS data...")

        // Checked before connecting, so a missing count produces an error without any BLE traffic.
        if (count == null) {
            result.error("201", "Count not set", null)
            return
        }

        connectRequest().done {
                // Collects the first unsigned byte of each notification on the data
                // characteristic, skipping notifications too short to hold one; e.g. with count 3
                // and notifications carrying 4, 7 and 9, the reply is [4, 7, 9].
                val indices = mutableListOf<Int>()
                // Indications are enabled and the callback is set before the write is queued, so
                // replies the device sends after the write are not missed.
                enableIndications(dataCharacteristic).enqueue()
                listenForNotifications(dataCharacteristic).with { _, data ->
                    data.getIntValue(Data.FORMAT_UINT8, 0)?.let {
                        indices.add(it)
                        // Answers once, when count indices have arrived (with count 0 or below, the
                        // first index); further indices are not answered.
                        if (indices.size == maxOf(count, 1)) {
                            result.success(indices.toList())
                        }
                    }
                }
                // The single 0x00 byte written here is what the notification replies above are
                // collected for; a failed write answers 805.
                writeRequest(dataCharacteristic, byteArrayOf(0x00), WRITE_TYPE_NO_RESPONSE).fail { _, status ->
                    result.error("805", "Failed to confirm all uploaded A-GNSS data", status)
                }.enqueue()
            }.fail { _, status ->
                result.error("301", "Cannot connect to device (to confirm AGNSS)", status)
            }.enqueue()
    }

    /**
     * Confirms A-GNSS file upload was finished and returns its index.
     */
    fun confirmUploadedFileByName(result: MethodChannel.Result, filename: String?) {
        Log.i(TAG, "Confirming uploaded A-GNSS file $filename...")

        if (filename == null) {
            result.error("201", "Filename not set", null)
            return
        }

        // As in confirmAllUploaded, a failed connect answers 301 and nothing else is queued.
        connectRequest().done {
                enableIndications(controlCharacteristic).enqueue()
                // Every notification answers with its first byte as the file index, so only the
                // first one can complete the call; a later one makes the reply throw
                // IllegalStateException, which is caught and logged.
                listenForNotifications(controlCharacteristic).with { _, data ->
                    data.getIntValue(Data.FORMAT_UINT8, 0)?.let { index ->
                        try {
                            result.success(index)
                        } catch (e: IllegalStateException) {
                            Log.e("btcallback", "A-GNSS file confirmation reply already submitted")
                        }
                    }
                }
                // The file name is sent as its UTF-8 bytes with no terminator or length prefix;
                // e.g. "a.bin" goes out as 5 bytes.
                writeRequest(
                    controlCharacteristic, filename.toByteArray(Charsets.UTF_8), WRITE_TYPE_NO_RESPONSE
                ).fail { _, status ->
                    result.error("805", "Failed to confirm uploaded A-GNSS data", status)
                }.enqueue()
            }.fail { _, status ->
                result.error("301", "Cannot connect to device (to confirm AGNSS)", status)
            }.enqueue()
    }
    companion object {
        private const val TAG = "alex.k.AGNSSManager"

        private val AGNSS_SERVICE_UUID: UUID =
            UUID.fromString("B621F965-8AEE-5881-2446-B9216712780F")
        private val AGNSS_CONTROL_UUID: UUID =
            UUID.fromString("8E53D1B2-C287-EC8A-584F-4A6D962B7B69")
        private val AGNSS_DATA_UUID: UUID = UUID.fromString("1153D1CA-C287-EC8A-484F-4A6D96E57B22")
    }
}
