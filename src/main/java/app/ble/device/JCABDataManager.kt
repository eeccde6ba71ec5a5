package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import ble.transport.BleTransport
import ble.GattServiceHandler
import app.bluetooth.BluetoothDeviceConnection
import io.flutter.plugin.common.MethodChannel
import j4.y0_2
import kotlinx.coroutines.runBlocking
import proto.ServiceType
import java.util.UUID

/**
 * Handles the JCAB GATT service. It registers with the transport at construction so that service
 * discovery and invalidation reach this instance.
 */
internal class JCABDataManager(
    private val device: BluetoothDeviceConnection,
    transport: BleTransport
) : GattServiceHandler, ServiceManager {
    private val gattManager = transport.GattManager()

    private var jcabService: BluetoothGattService? = null
    private var dataCharacteristic: BluetoothGattCharacteristic? = null
    private var controlCharacteristic: BluetoothGattCharacteristic? = null

    // True only when the service and both of its characteristics were discovered
    private val hasAllCharacteristics
        get() = (jcabService != null) && (dataCharacteristic != null) && (controlCharacteristic != null)

    init {
        transport.addServiceHandler(this)
    }

    /**
     * Always returns true, so this service never fails discovery. Whether it is usable is tracked
     * separately by hasAllCharacteristics. Each lookup yields null when the service or
     * characteristic is absent.
     */
    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        jcabService = gatt.getService(SERVICE_ID)
        dataCharacteristic = jcabService?.getCharacteristic(DATA_ID)
        controlCharacteristic = jcabService?.getCharacteristic(CONTROL_ID)
        return true
    }

    /**
     * Blocks the calling thread until the connect attempt finishes, then reports whether all three
     * handles were found.
     */
    override fun isServiceSupported(): Boolean = runBlocking(y0_2.b()) {
        b5.a_2.a(connect())
        hasAllCharacteristics
    }

    override val tag: ServiceType
        get() = ServiceType.JCAB_DATA

    fun clearJCABData(result: MethodChannel.Result) {
        // Checked before connecting, so a missing service is reported without any connection
        // attempt.
        if (!hasAllCharacteristics) {
            result.error("614", "Cannot clear JCAB data (service unavailable)", null)
            return
        }

        runBlocking(y0_2.b()) {
            try {
                b5.a_2.a(connect())
            } catch (e: Exception) {
                // Only a5.e_2 supplies a code for the error details. Any other exception sends
                // null details.
                val code = if (e is a5.e_2) e.a() else null
                // Leaves the block, so no write is attempted after a failed connect.
                return@runBlocking result.error("614", "Cannot clear JCAB data (unable to connect)", code)
            }

            try {
                // Clearing is a single zero byte sent to the control characteristic as a write
                // with response. Success is reported only from the h callback.
                writeCharacteristic(
                    characteristic = controlCharacteristic,
                    data = byteArrayOf(0),
                    writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                ).h {
                    result.success(null)
                }.i()
            } catch (e: Exception) {
                val code = if (e is a5.e_2) e.a() else null
                result.error("614", "Cannot clear JCAB data", code)
            }
        }
    }

    override fun onServicesInvalidated() {
        jcabService = null
        dataCharacteristic = null
    }

    fun connect() = gattManager.connect()

    fun writeCharacteristic(
        characteristic: BluetoothGattCharacteristic?,
        data: ByteArray,
        writeType: Int,
    ) = gattManager.write(characteristic, data, writeType)

    fun writeJCABData(result: MethodChannel.Result, data: ByteArray?) {
        if (!hasAllCharacteristics) {
            result.error("614", "Cannot write JCAB data (service unavailable)", null)
            return
        }

        // Null data is checked after service availability, so an unavailable service reports 614
        // even when data is also missing.
        if (data == null) {
            result.error("201", "No data present", null)
            return
        }

        runBlocking(y0_2.b()) {
            try {
                b5.a_2.a(connect())
            } catch (e: Exception) {
                val code = if (e is a5.e_2) e.a() else null
                return@runBlocking result.error("614", "Cannot write JCAB data (unable to connect)", code)
            }

            try {
                writeCharacteristic(
                    characteristic = dataCharacteristic,
                    data = data,
                    writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                ).h {
                    result.success(null)
                }.i()
            } catch (e: Exception) {
                val code = if (e is a5.e_2) e.a() else null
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
