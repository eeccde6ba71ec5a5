/*
 * Points mcumgr at the indicate characteristic inside the primary service, for devices where
 * acceptGatt finds it.
 */
package app.bluetooth

import io.runtime.mcumgr.ble.UuidConfig
import java.util.UUID

class LegacySecondaryUuidProvider : UuidConfig {
    override fun getServiceUuid(): UUID {
        return BluetoothConstants.primaryServiceUuid
    }

    override fun getCharacteristicUuid(): UUID {
        return BluetoothConstants.indicateUuid
    }
}
