/*
 * Drives a flight control state change on a BLE device and reports the result to a Flutter method
 * call. acceptGatt looks up the service and its state characteristic, and onServicesInvalidated
 * clears both. setFlightState connects through the transport operations. Inside that connect
 * callback it queues notification enabling, registers a notification callback and then queues the
 * write, so the callback is in place before the device answers.
 */
package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.util.Log
import app.bluetooth.BluetoothDeviceConnection
import ble.transport.BleObserver
import ble.transport.BleTransport
import device.firmware.ComponentType
import io.flutter.plugin.common.MethodChannel
import java.util.UUID
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.WriteRequest

class FlightControlManager(private val device: BluetoothDeviceConnection, transport: BleTransport,) : BleObserver, ManagedService {

  companion object {
    private val serviceUuid: UUID = UUID.fromString("41CAEEDD-BEFF-4CD3-868B-18527460AA02")
    private val stateUuid: UUID = UUID.fromString("41CA7800-FBFF-4E01-AE9E-001174007C00")
  }

  private var service: BluetoothGattService? = null
  private var characteristic: BluetoothGattCharacteristic? = null

  private val requests: BleTransport.Operations = transport.Operations()

  init {
    transport.addObserver(this)
  }

  override val tag = ComponentType.FLIGHT_CONTROL

  /**
   * Both lookups are stored on every call, and the characteristic stays null when the service is
   * absent. The result is true only when the service was found.
   */
  override fun acceptGatt(gatt: BluetoothGatt): Boolean {
    service = gatt.getService(serviceUuid)
    characteristic = service?.getCharacteristic(stateUuid)

    return service != null
  }

  override val isServiceSupported = true

  override fun onServicesInvalidated() {
    service = null
    characteristic = null
  }

  fun connectRequest(): ConnectRequest = requests.connect()

  fun enableNotifications(characteristic: BluetoothGattCharacteristic?): WriteRequest =
    requests.enableNotifications(characteristic)

  fun listenForNotifications(characteristic: BluetoothGattCharacteristic?): ValueChangedCallback =
    requests.setNotificationCallback(characteristic)

  fun writeCharacteristic(characteristic: BluetoothGattCharacteristic?,
                          data: ByteArray, writeType: Int): WriteRequest =
    requests.writeCharacteristic(characteristic, data, writeType)

  /**
   * A null state is refused with error 201 before any BLE request is made.
   */
  fun setFlightState(result: MethodChannel.Result, state: Int?) {
    Log.i("orbit.m.FlightCtrlMgr", "Setting flight control state")

    if (state == null) {
      result.error("201", "State not set", null)
      return
    }

    connectRequest().done {
      // A missing characteristic ends the call with error 310 before notifications or the write
      // are queued.
      if (characteristic == null) {
        result.error("310", "Failed to use flight control service " +
                "(flight control characteristic unavailable, might be unsupported on this device)", null)
        return@done
      }

      enableNotifications(characteristic).enqueue()
      listenForNotifications(characteristic).with { device, data ->
        try {
          // The notification is read as a signed 32-bit integer at offset 0. A later notification
          // makes the reply throw IllegalStateException, which is only logged.
          result.success(data.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 0))
        } catch (e: IllegalStateException) {
          Log.e("btcallback", "Flight control state reply already submitted")
        }
      }

      // Only the low eight bits of state are sent, so both 5 and 261 go out as the single byte 5.
      writeCharacteristic(characteristic, byteArrayOf(state.toByte()), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
              .fail { device, status ->
                result.error("611", "Cannot set flight control state", status)
              }.enqueue()
    }.fail { device, status ->
      result.error("611", "Cannot set flight control state (unable to connect)", status)
    }.enqueue()
  }
}
