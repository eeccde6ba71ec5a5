package connection

import android.bluetooth.BluetoothDevice

/**
 * Connection events of one device, as BleTransport.setConnectionObserver forwards them.
 */
interface DeviceConnectionListener {
    fun onConnecting(device: BluetoothDevice)

    /** The link is up and its services are discovered and accepted. */
    fun onConnectionEstablished(device: BluetoothDevice)

    fun onConnectionFailed(device: BluetoothDevice, errorCode: Int)

    fun onDisconnecting(device: BluetoothDevice)

    /** Disconnected on request. */
    fun onConnectionClosed(device: BluetoothDevice)

    /** Disconnected without a request (link loss, timeout), with Nordic's reason. */
    fun onDisconnectionFailed(device: BluetoothDevice, reason: Int)
}
