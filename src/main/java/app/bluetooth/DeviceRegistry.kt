/*
 * Keeps advertised devices keyed by serial number in an observable map, writing through update and
 * reading through snapshot. The secondary constructor backs that map with a StreamingMapState on a
 * ListStreamHandler, passing a lambda that maps each entry to its DeviceInfo.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice
import model.KnownDevice
import protos.DeviceData.DeviceInfo
import protos.DeviceData.DeviceModel

class DeviceRegistry(private val devices: ObservableMap<String, KnownDevice>) {
  constructor(knownDevicesStreamHandler: ListStreamHandler<DeviceInfo>) : this(StreamingMapState(knownDevicesStreamHandler) { it.value.deviceInfo })

  fun addDevice(device: BluetoothDevice, deviceInfo: DeviceInfo) {
    devices.update { map ->
      val key = deviceInfo.serialNumber
      map[key] = KnownDevice(device, deviceInfo)
    }
  }

  fun clearDevices() {
    devices.update { it.clear() }
  }

  fun getDevice(serialNumber: String): KnownDevice? {
    return devices.snapshot()[serialNumber]
  }

  fun getDeviceInfos(): List<DeviceInfo> {
    return devices.snapshot().values.map { it.deviceInfo }
  }

  fun findSerialNumber(device: BluetoothDevice): String? {
    return devices.snapshot().values
      .firstOrNull { it.device == device }
      ?.deviceInfo
      ?.serialNumber
  }

  fun updateDevice(deviceInfo: DeviceInfo, device: BluetoothDevice) {
    if (!containsDevice(deviceInfo.serialNumber)) {
      addDevice(device, deviceInfo)
    } else if (deviceInfo.model != DeviceModel.UnknownModel) {
      // The non-null assertion relies on containsDevice having just returned true for this serial.
      val knownDevice = getDevice(deviceInfo.serialNumber)!!
      if (knownDevice.deviceInfo.model == DeviceModel.UnknownModel) {
        addDevice(device, deviceInfo)
      }
    }
  }

  fun containsDevice(serialNumber: String): Boolean {
    return devices.snapshot().containsKey(serialNumber)
  }
}
