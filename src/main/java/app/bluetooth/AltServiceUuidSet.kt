package app.bluetooth

import io.runtime.mcumgr.ble.UuidConfig
import java.util.UUID

/**
 * UUID pair used by each connection's tertiary transport.
 */
class AltServiceUuidSet : UuidConfig {
    override fun getServiceUuid(): UUID {
        return BluetoothConstants.controlUuid
    }

    override fun getCharacteristicUuid(): UUID {
        return BluetoothConstants.writeUuid
    }
}
