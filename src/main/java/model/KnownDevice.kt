package model

import android.bluetooth.BluetoothDevice
import protos.DeviceData.DeviceInfo

/**
 * A device seen in an advertisement, with what the advertisement told of it.
 */
data class KnownDevice(val device: BluetoothDevice, val deviceInfo: DeviceInfo)
