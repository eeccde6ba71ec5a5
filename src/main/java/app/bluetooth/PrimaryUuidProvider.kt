package app.bluetooth

import io.runtime.mcumgr.ble.UuidConfig
import java.util.UUID

/**
 * Supplies the notify and service UUIDs as getCharacteristicUuid() and getServiceUuid().
 */
class PrimaryUuidProvider : UuidConfig {

    override fun getCharacteristicUuid(): UUID =
        BluetoothConstants.notifyUuid

    override fun getServiceUuid(): UUID =
        BluetoothConstants.primaryServiceUuid

}
