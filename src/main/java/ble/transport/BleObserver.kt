package ble.transport

import android.bluetooth.BluetoothGatt

/**
 * A handler of one GATT service on a [BleTransport], registered with addObserver or setBleObserver.
 */
interface BleObserver {
    /**
     * Called when the services are discovered; looks up the service's characteristics. The
     * connection is kept only if every observer accepts.
     */
    fun acceptGatt(gatt: BluetoothGatt): Boolean

    /** Called when the services are invalidated; drops the handles acceptGatt looked up. */
    fun onServicesInvalidated() {}
}
