package app.bluetooth

import java.util.UUID

/**
 * The GATT UUIDs and advertisement prefixes the plug-in shares with its devices.
 */
@OptIn(ExperimentalUnsignedTypes::class)
object BluetoothConstants {
    val primaryServiceUuid: UUID = UUID.fromString("5e6d0001-7b2c-4c1a-9f3e-a04b6c8d2e10")
    val notifyUuid: UUID = UUID.fromString("5e6d0002-7b2c-4c1a-9f3e-a04b6c8d2e10")
    val indicateUuid: UUID = UUID.fromString("5e6d0003-7b2c-4c1a-9f3e-a04b6c8d2e10")
    val secondaryServiceUuid: UUID = UUID.fromString("5e6d0004-7b2c-4c1a-9f3e-a04b6c8d2e10")
    val tertiaryServiceUuid: UUID = UUID.fromString("5e6d0005-7b2c-4c1a-9f3e-a04b6c8d2e10")
    val writeUuid: UUID = UUID.fromString("5e6d0006-7b2c-4c1a-9f3e-a04b6c8d2e10")

    /** Prefix of the short text advert ("SN"), followed by one hex digit: the count of characters after it. */
    val codeBytes: ByteArray = byteArrayOf(0x53, 0x4E)

    /** Prefix of the long (packed hex digits) advert; the high nibble of the next byte is the digit count. */
    val idBytes: UByteArray = ubyteArrayOf(0xA5u, 0x01u)
}
