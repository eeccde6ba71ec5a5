/*
 * Reads two raw characteristics of a device-info GATT service, the device info and the firmware
 * info, and returns their bytes to a Flutter MethodChannel result. acceptGatt fills the service
 * and characteristic fields, and onServicesInvalidated clears them. Each read method connects
 * first and checks its characteristic only after the connection succeeds. The two read methods
 * follow the same steps and differ only in the characteristic they read and the error codes they
 * use.
 */
package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.util.Log
import app.bluetooth.BluetoothDeviceConnection
import ble.transport.BleObserver
import ble.transport.BleTransport
import io.flutter.plugin.common.MethodChannel
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.ReadRequest
import java.util.UUID

class FwInfoManager(
    private val device: BluetoothDeviceConnection,
    transport: BleTransport,
) : BleObserver {

    private val bleManager = transport.Operations()

    private var deviceInfoService: BluetoothGattService? = null
    private var deviceInfoCharacteristic: BluetoothGattCharacteristic? = null
    private var firmwareInfoCharacteristic: BluetoothGattCharacteristic? = null

    init {
        // Unlike AgnssManager, this registers with the transport for every device model.
        transport.addObserver(this)
    }

    override fun acceptGatt(gatt: BluetoothGatt): Boolean {
        deviceInfoService = gatt.getService(DEVICE_INFO_SERVICE_UUID)
        deviceInfoCharacteristic = deviceInfoService?.getCharacteristic(DEVICE_INFO_UUID)
        firmwareInfoCharacteristic = deviceInfoService?.getCharacteristic(FIRMWARE_INFO_UUID)

        // Accepts the GATT when the service alone exists, even if one or both characteristics are
        // missing; those cases show up later as error 310 from the read methods.
        return deviceInfoService != null
    }

    override fun onServicesInvalidated() {
        deviceInfoService = null
        deviceInfoCharacteristic = null
        firmwareInfoCharacteristic = null
    }

    fun connectRequest(): ConnectRequest = bleManager.connect()

    /**
     * Returns a read request that runs only once it is enqueued.
     */
    fun readRequest(characteristic: BluetoothGattCharacteristic?): ReadRequest =
        bleManager.readCharacteristic(characteristic)

    /**
     * Reads the device info characteristic and returns its raw value.
     */
    fun requestDeviceInfo(result: MethodChannel.Result) {
        Log.i(TAG, "Reading device info of ${device.serialNumber}")

        connectRequest().done { _ ->
            if (deviceInfoCharacteristic == null) {
                result.error("310", "Failed to use device info service (device info characteristic unavailable, might be unsupported on this device)", null)
                return@done
            }
            // The reply is the characteristic's raw bytes, left unparsed; a read failure answers
            // 611, the same code as a failed connect, and the two differ only in the message.
            readRequest(deviceInfoCharacteristic).with { _, data ->
                result.success(data.value)
            }.fail { _, status ->
                result.error("611", "Cannot read device info", status)
            }.enqueue()
        }.fail { _, status ->
            result.error("611", "Cannot read device info (unable to connect)", status)
        }.enqueue()
    }

    /**
     * Reads the firmware info characteristic and returns its raw value.
     */
    fun requestFirmwareInfo(result: MethodChannel.Result) {
        Log.i(TAG, "Reading firmware info of ${device.serialNumber}")

        connectRequest().done { _ ->
            if (firmwareInfoCharacteristic == null) {
                result.error("310", "Failed to use device info service (firmware info characteristic unavailable, might be unsupported on this device)", null)
                return@done
            }
            // Same flow as requestDeviceInfo, with 612 for both read and connect failures.
            readRequest(firmwareInfoCharacteristic).with { _, data ->
                result.success(data.value)
            }.fail { _, status ->
                result.error("612", "Cannot read firmware info", status)
            }.enqueue()
        }.fail { _, status ->
            result.error("612", "Cannot read firmware info (unable to connect)", status)
        }.enqueue()
    }

    companion object {
        private const val TAG = "alex.k.FwInfoManager"

        private val DEVICE_INFO_SERVICE_UUID: UUID =
            UUID.fromString("4153DC1D-4141-4CD3-248B-18522360AA02")
        private val FIRMWARE_INFO_UUID: UUID =
            UUID.fromString("4253DC1D-4141-4CD3-248B-18522360AA02")
        private val DEVICE_INFO_UUID: UUID =
            UUID.fromString("4353DC1D-4141-4CD3-248B-18522360AA02")
    }
}
