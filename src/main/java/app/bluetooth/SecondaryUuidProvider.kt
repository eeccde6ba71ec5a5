package app.bluetooth

import java.util.UUID
import z2.j_2

/**
 * Supplies the indicate and read UUIDs as a() and b().
 */
class SecondaryUuidProvider : j_2 {

    override fun a(): UUID =
        BluetoothConstants.indicateUuid

    override fun b(): UUID =
        BluetoothConstants.readUuid

}
