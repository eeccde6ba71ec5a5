/*
 * Exposes writes to a custom GATT service as Flutter method calls. The manager registers itself as
 * an observer of the BLE transport when it is built. acceptGatt caches the service and its data
 * and control characteristics on discovery, and onServicesInvalidated drops cached references.
 * isServiceSupported and both write methods first connect through the transport's Operations,
 * blocking the calling thread on Dispatchers.IO. The write methods then enqueue a write with
 * response, whose done or fail callback answers the result, with code 614 for every failure except
 * missing data.
 */
package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import ble.transport.BleTransport
import ble.transport.BleObserver
import app.bluetooth.BluetoothDeviceConnection
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import device.firmware.ComponentType
import no.nordicsemi.android.ble.exception.RequestFailedException
import no.nordicsemi.android.ble.ktx.suspend
import java.util.UUID

internal class JCABDataManager(
    private val device: BluetoothDeviceConnection,
    transport: BleTransport
) : BleObserver, ManagedService {
    /**
     * Operations supplies the connect and write requests. The wrappers below only forward to it.
     */
    private val gattManager = transport.Operations()

    private var jcabService: BluetoothGattService? = null
    private var dataCharacteristic: BluetoothGattCharacteristic? = null
    private var controlCharacteristic: BluetoothGattCharacteristic? = null

    // True only when the service and both of its characteristics were discovered
    private val hasAllCharacteristics
        get() = (jcabService != null) && (dataCharacteristic != null) && (controlCharacteristic != null)

    init {
        transport.addObserver(this)
    }

    override fun acceptGatt(gatt: BluetoothGatt): Boolean {
        // When the service is absent, both characteristics stay null through the safe calls. True
        // is returned whether or not anything was found.
        jcabService = gatt.getService(SERVICE_ID)
        dataCharacteristic = jcabService?.getCharacteristic(DATA_ID)
        controlCharacteristic = jcabService?.getCharacteristic(CONTROL_ID)
        return true
    }

    override val isServiceSupported: Boolean
        get() = runBlocking(Dispatchers.IO) {
            connect().suspend()
            hasAllCharacteristics
        }

    override val tag: ComponentType
        get() = ComponentType.JCAB_DATA

    fun clearJCABData(result: MethodChannel.Result) {
        if (!hasAllCharacteristics) {
            result.error("614", "Cannot clear JCAB data (service unavailable)", null)
            return
        }

        // runBlocking holds the calling thread only through connect and the enqueue. The write
        // itself is not awaited, so the result may be answered after this method returns.
        runBlocking(Dispatchers.IO) {
            try {
                connect().suspend()
            } catch (e: Exception) {
                // Only RequestFailedException supplies a code for the error details. Any other
                // exception sends null details.
                val code = if (e is RequestFailedException) e.status else null
                // return@runBlocking leaves the block, so no write is attempted after a failed
                // connect.
                return@runBlocking result.error("614", "Cannot clear JCAB data (unable to connect)", code)
            }

            try {
                // Clearing is a single zero byte sent to the control characteristic as a write
                // with response. Success is reported only from the done callback.
                writeCharacteristic(
                    characteristic = controlCharacteristic,
                    data = byteArrayOf(0),
                    writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                ).done {
                    result.success(null)
                }.fail { _, status ->
                    result.error("614", "Cannot clear JCAB data", status)
                }.enqueue()
            } catch (e: Exception) {
                val code = if (e is RequestFailedException) e.status else null
                result.error("614", "Cannot clear JCAB data", code)
            }
        }
    }

    /**
     * Clears the service and data characteristic, so hasAllCharacteristics reads false until
     * acceptGatt runs again.
     */
    override fun onServicesInvalidated() {
        jcabService = null
        dataCharacteristic = null
    }

    /**
     * Returns a request rather than connecting at once. Callers run it with suspend().
     */
    fun connect() = gattManager.connect()

    fun writeCharacteristic(
        characteristic: BluetoothGattCharacteristic?,
        data: ByteArray,
        writeType: Int,
    ) = gattManager.writeCharacteristic(characteristic, data, writeType)

    fun writeJCABData(result: MethodChannel.Result, data: ByteArray?) {
        // The service check comes before the null check, so on a device without the service a null
        // payload answers 614, not 201.
        if (!hasAllCharacteristics) {
            result.error("614", "Cannot write JCAB data (service unavailable)", null)
            return
        }

        if (data == null) {
            result.error("201", "No data present", null)
            return
        }

        runBlocking(Dispatchers.IO) {
            try {
                connect().suspend()
            } catch (e: Exception) {
                val code = if (e is RequestFailedException) e.status else null
                return@runBlocking result.error("614", "Cannot write JCAB data (unable to connect)", code)
            }

            try {
                // The payload goes to the data characteristic in one write request, unsplit by
                // this code.
                writeCharacteristic(
                    characteristic = dataCharacteristic,
                    data = data,
                    writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                ).done {
                    result.success(null)
                }.fail { _, status ->
                    result.error("614", "Cannot write JCAB data", status)
                }.enqueue()
            } catch (e: Exception) {
                // Catches exceptions thrown while building or enqueueing the request. As in the
                // connect step, only RequestFailedException supplies a status for the details.
                val code = if (e is RequestFailedException) e.status else null
                result.error("614", "Cannot write JCAB data", code)
            }

        }
    }

    companion object {
        private val SERVICE_ID = UUID.fromString("03EDDB78-144E-4DE6-A912-4914F37195C7")
        private val DATA_ID = UUID.fromString("03EDDB78-244E-4DE6-A912-4914F37195C7")
        private val CONTROL_ID = UUID.fromString("03EDDB78-344E-4DE6-A912-4914F37195C7")
    }
}
