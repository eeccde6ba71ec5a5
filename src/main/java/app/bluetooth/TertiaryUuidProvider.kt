/*
 * Supplies mcumgr with the tertiary service UUID and the write characteristic UUID for the third
 * transport.
 */
package app.bluetooth

import io.runtime.mcumgr.ble.UuidConfig
import java.util.UUID

class TertiaryUuidProvider : UuidConfig {
    override fun getServiceUuid(): UUID {
        return BluetoothConstants.tertiaryServiceUuid
    }

    override fun getCharacteristicUuid(): UUID {
        return BluetoothConstants.writeUuid
    }
}
