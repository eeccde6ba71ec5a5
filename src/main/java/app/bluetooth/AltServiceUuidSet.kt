package app.bluetooth

import gatt.UuidSet
import java.util.UUID

/**
 * UUID pair used by each connection's tertiary transport.
 */
class AltServiceUuidSet : UuidSet {
    override fun getServiceUuid(): UUID {
        return BluetoothConstants.controlUuid
    }

    override fun getNotifyUuid(): UUID {
        return BluetoothConstants.writeUuid
    }
}
