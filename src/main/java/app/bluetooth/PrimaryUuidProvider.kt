package app.bluetooth

import java.util.UUID
import z2.j_2

/**
 * Supplies the notify and service UUIDs as a() and b().
 */
class PrimaryUuidProvider : j_2 {

    override fun a(): UUID =
        BluetoothConstants.notifyUuid

    override fun b(): UUID =
        BluetoothConstants.serviceUuid

}
