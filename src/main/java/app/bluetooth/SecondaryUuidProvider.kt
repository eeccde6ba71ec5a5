package app.bluetooth

import io.runtime.mcumgr.ble.UuidConfig
import java.util.UUID

/**
 * Supplies the indicate and read UUIDs as getCharacteristicUuid() and getServiceUuid().
 */
class SecondaryUuidProvider : UuidConfig {

    override fun getCharacteristicUuid(): UUID =
        BluetoothConstants.indicateUuid

    override fun getServiceUuid(): UUID =
        BluetoothConstants.secondaryServiceUuid

}
