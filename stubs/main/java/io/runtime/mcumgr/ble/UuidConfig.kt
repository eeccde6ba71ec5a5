// Stand-in for mcumgr's io.runtime.mcumgr.ble.UuidConfig (mcumgr is not served), written from the
// plug-in's callers: where McuMgrBleTransport finds its characteristic.
package io.runtime.mcumgr.ble

import java.util.UUID

interface UuidConfig {
    fun getServiceUuid(): UUID

    fun getCharacteristicUuid(): UUID
}
