package ble.transport

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import connection.DeviceConnectionListener
import io.runtime.mcumgr.ble.McuMgrBleTransport
import io.runtime.mcumgr.ble.UuidConfig
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.ReadRequest
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.observer.ConnectionObserver

/**
 * An mcumgr transport to one device that also serves the device's other GATT services: each
 * service handler is a [BleObserver] and queues its requests through an [Operations].
 */
class BleTransport(
    context: Context,
    private val device: BluetoothDevice,
    handler: Handler,
    uuidConfig: UuidConfig,
) : McuMgrBleTransport(context, device, handler, uuidConfig) {

    private val observers = mutableListOf<BleObserver>()
    private var bleObserver: BleObserver? = null

    fun addObserver(observer: BleObserver) {
        observers.add(observer)
    }

    /** The connection's own observer, asked before the added ones. */
    fun setBleObserver(observer: BleObserver) {
        bleObserver = observer
    }

    private fun allObservers(): List<BleObserver> = listOfNotNull(bleObserver) + observers

    /**
     * The mcumgr service must be there and every observer must accept; every observer is asked,
     * even after one has declined.
     */
    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        val supported = super.isRequiredServiceSupported(gatt)
        val accepted = allObservers().map { it.acceptGatt(gatt) }
        return supported && accepted.all { it }
    }

    override fun onServicesInvalidated() {
        super.onServicesInvalidated()
        allObservers().forEach { it.onServicesInvalidated() }
    }

    /**
     * Forwards Nordic's connection events: a disconnection with REASON_SUCCESS was requested and
     * closes the connection; any other (link loss, timeout) is reported as a failed one.
     */
    fun setConnectionObserver(listener: DeviceConnectionListener) {
        setConnectionObserver(object : ConnectionObserver {
            override fun onDeviceConnecting(device: BluetoothDevice) = listener.onConnecting(device)

            override fun onDeviceConnected(device: BluetoothDevice) {}

            override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) =
                listener.onConnectionFailed(device, reason)

            override fun onDeviceReady(device: BluetoothDevice) =
                listener.onConnectionEstablished(device)

            override fun onDeviceDisconnecting(device: BluetoothDevice) =
                listener.onDisconnecting(device)

            override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
                if (reason == ConnectionObserver.REASON_SUCCESS) {
                    listener.onConnectionClosed(device)
                } else {
                    listener.onDisconnectionFailed(device, reason)
                }
            }
        })
    }

    /**
     * The transport's GATT requests for a service handler. Requests are returned, not enqueued:
     * callers chain done/fail/with and enqueue them.
     */
    inner class Operations {
        fun connect(): ConnectRequest = this@BleTransport.connect(device)

        fun enableNotifications(characteristic: BluetoothGattCharacteristic?): WriteRequest =
            this@BleTransport.enableNotifications(characteristic)

        fun enableIndications(characteristic: BluetoothGattCharacteristic?): WriteRequest =
            this@BleTransport.enableIndications(characteristic)

        fun disableIndications(characteristic: BluetoothGattCharacteristic?): WriteRequest =
            this@BleTransport.disableIndications(characteristic)

        fun readCharacteristic(characteristic: BluetoothGattCharacteristic?): ReadRequest =
            this@BleTransport.readCharacteristic(characteristic)

        fun writeCharacteristic(
            characteristic: BluetoothGattCharacteristic?,
            data: ByteArray,
            writeType: Int,
        ): WriteRequest = this@BleTransport.writeCharacteristic(characteristic, data, writeType)

        /** The callback that receives the characteristic's notifications and indications. */
        fun setNotificationCallback(
            characteristic: BluetoothGattCharacteristic?,
        ): ValueChangedCallback =
            this@BleTransport.setNotificationCallback(characteristic)
    }
}
