package app.bluetooth

import gatt.UuidSet
import java.util.UUID

/**
 * UUID pair for the legacy secondary transport chosen in acceptGatt.
 */
class ServiceUuidSet : UuidSet {
    override fun getServiceUuid(): UUID {
        return BluetoothConstants.indicateUuid
    }

    override fun getNotifyUuid(): UUID {
        return BluetoothConstants.serviceUuid
    }
}
