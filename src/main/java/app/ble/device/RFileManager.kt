/*
 * Exposes a BLE device's file service to Flutter method calls: reading a file's info, listing
 * files, clearing a file, and suspending or unsuspending one. acceptGatt looks up the service and
 * five characteristics, and onServicesInvalidated nulls them again. isServiceSupported connects
 * first and then requires all five. Each operation checks its inputs and its characteristic, then
 * queues a connect. Inside the connect callback it queues notification enabling, then the
 * callback, then the write that makes the device reply. Paths are sent as UTF-8 followed by one
 * zero byte.
 */
package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.util.Log
import app.bluetooth.BluetoothDeviceConnection
import ble.transport.BleObserver
import ble.transport.BleTransport
import callback.StringListCallback
import device.firmware.ComponentType
import io.flutter.plugin.common.MethodChannel
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.ktx.suspend

class RFileManager(private val device: BluetoothDeviceConnection, transport: BleTransport, ) :
  BleObserver, ManagedService {

  companion object {
    private val serviceUuid: UUID = UUID.fromString("ffa6a858-1234-49ba-90df-1a386f2744b3")
    private val infoUuid: UUID = UUID.fromString("ffa6a858-5555-49ba-90df-1a386f2744b3")
    private val listUuid: UUID = UUID.fromString("ffa6a858-6666-49ba-90df-1a386f2744b3")
    private val suspendUuid: UUID = UUID.fromString("ffa6a858-8888-49ba-90df-1a386f2744b3")
    private val unsuspendUuid: UUID = UUID.fromString("ffa6a858-9999-49ba-90df-1a386f2744b3")
    private val clearUuid: UUID = UUID.fromString("ffa6a858-0000-49ba-90df-1a386f2744b3")
  }

  private var service: BluetoothGattService? = null
  /**
   * Each characteristic reference is null until acceptGatt finds it, and is null again after
   * onServicesInvalidated.
   */
  private var infoCharacteristic: BluetoothGattCharacteristic? = null
  private var listCharacteristic: BluetoothGattCharacteristic? = null
  private var suspendCharacteristic: BluetoothGattCharacteristic? = null
  private var unsuspendCharacteristic: BluetoothGattCharacteristic? = null
  private var clearCharacteristic: BluetoothGattCharacteristic? = null

  private val requests: BleTransport.Operations = transport.Operations()

  init {
    transport.addObserver(this)
  }

  override val tag = ComponentType.R_FILE_MANAGEMENT

  /**
   * Always accepts the GATT, even when the service is missing; failed lookups just leave the
   * fields null, and support is decided by isServiceSupported.
   */
  override fun acceptGatt(gatt: BluetoothGatt): Boolean {
    service = gatt.getService(serviceUuid)
    infoCharacteristic = service?.getCharacteristic(infoUuid)
    listCharacteristic = service?.getCharacteristic(listUuid)
    suspendCharacteristic = service?.getCharacteristic(suspendUuid)
    unsuspendCharacteristic = service?.getCharacteristic(unsuspendUuid)
    clearCharacteristic = service?.getCharacteristic(clearUuid)

    return true
  }

  /**
   * Blocks the calling thread until the connect request has finished on an IO dispatcher, then
   * answers true only if all five characteristics are non-null. Every read of this property queues
   * a new connect request.
   */
  override val isServiceSupported: Boolean
    get() {
      return runBlocking(Dispatchers.IO) {
        // Force the connection to be tried before continuing
        connectRequest().suspend()
        hasAllCharacteristics()
      }
    }

  override fun onServicesInvalidated() {
    service = null
    infoCharacteristic = null
    listCharacteristic = null
    suspendCharacteristic = null
    unsuspendCharacteristic = null
    clearCharacteristic = null
  }

  /**
   * Appends exactly one zero byte, so the path "ab" becomes the three bytes 0x61 0x62 0x00.
   */
  private fun ByteArray.nullTerminate(): ByteArray = this + 0.toByte()

  /**
   * True only when all five lookups succeeded; one missing characteristic makes the whole service
   * count as unsupported.
   */
  private fun hasAllCharacteristics(): Boolean = listOf(
      infoCharacteristic, listCharacteristic, suspendCharacteristic, unsuspendCharacteristic,
      clearCharacteristic
  ).all { it != null }

  fun connectRequest(): ConnectRequest = requests.connect()

  fun enableNotifications(characteristic: BluetoothGattCharacteristic?): WriteRequest =
    requests.enableNotifications(characteristic)

  fun writeCharacteristic(characteristic: BluetoothGattCharacteristic?,
                          data: ByteArray, writeType: Int): WriteRequest =
    requests.writeCharacteristic(characteristic, data, writeType)

  fun listenForNotifications(characteristic: BluetoothGattCharacteristic?): ValueChangedCallback =
    requests.setNotificationCallback(characteristic)

  /**
   * The characteristic is checked before the path, so a device without it answers 310 even when
   * the path is null.
   */
  fun readInfo(result: MethodChannel.Result, filePath: String?) {
    if (infoCharacteristic == null) {
      result.error(
        "310", "Failed to use RFile service (RFile Info characteristic unavailable, " +
        "might be unsupported on this device)", null
      )
      return
    }

    if (filePath == null) {
      result.error("201", "Path not set", null)
      return
    }

    // Inside the connect callback the three requests are queued in this order, so the notification
    // callback is in place before the write makes the device answer. A failed connect replies 501.
    connectRequest().done {
      // Enable notifications before writing to the characteristic
      enableNotifications(infoCharacteristic)
        .done {
          Log.v("orbit.m.RFileMgr", "Enabled RFile Info notifications")
        }
        .fail { device, status ->
          try {
            // If the call was already answered, replying again throws IllegalStateException, which
            // is logged here instead of escaping.
            result.error(
              "501", "Cannot enable RFile Info notifications", status
            )
          } catch (ex: IllegalStateException) {
            // Reply already submitted
            Log.e("btcallback", "RFile Info notification enable reply already submitted")
          }
        }.enqueue()

      // Listen for notifications before writing to the characteristic
      listenForNotifications(infoCharacteristic)
        .with { device, data ->
          // Callback has been triggered from the device
          // Reply with the received data
          result.success(data.value)
        }

      // The info request is the file path as UTF-8 plus a zero byte, and the raw bytes of the
      // notification it triggers are passed back unparsed as the reply.
      writeCharacteristic(
          infoCharacteristic, filePath.toByteArray(Charsets.UTF_8).nullTerminate(),
          BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
      )
        .fail { device, status ->
          result.error("501", "Failed to read RFile Info", status)
        }.enqueue()
    }.fail { device, status ->
      result.error("501", "Cannot read RFile Info (unable to connect)", status)
    }.enqueue()
  }

  /**
   * Needs no path; only the list characteristic is checked, and a connect failure answers 505.
   */
  fun readList(result: MethodChannel.Result) {
    if (listCharacteristic == null) {
      result.error(
        "310", "Failed to use RFile service (List RFile characteristic unavailable, " +
        "might be unsupported on this device)", null
      )
      return
    }

    connectRequest().done {
      // Enable notifications before writing to the characteristic
      enableNotifications(listCharacteristic)
        .done {
          Log.v("orbit.m.RFileMgr", "Enabled RFile List notifications")
        }
        .fail { device, status ->
          try {
            result.error("505", "Cannot enable List RFile notifications", status)
          } catch (ex: IllegalStateException) {
            // Reply already submitted
            Log.e("btcallback", "List RFile notification enable reply already submitted")
          }
        }.enqueue()

      // Listen for notifications before writing to the characteristic
      listenForNotifications(listCharacteristic)
        .with(object : StringListCallback() {
          // The list handed over by StringListCallback becomes the reply as it is.
          override fun controllerDidReceiveNotification(contents: List<String>) {
            // Callback has been triggered from the device
            // Reply with the received data
            result.success(contents)
          }

          // A timeout is only logged, so the Flutter call gets no reply on this path.
          override fun controllerDidTimeout() {
            Log.v("orbit.m.RFileMgr", "List RFile request has timeouted")
          }
        })

      // A single zero byte is the list request, and a failed write answers 505.
      writeCharacteristic(
          listCharacteristic, byteArrayOf(0), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
      )
        .fail { device, status ->
          result.error("505", "Failed to read RFile List", status)
        }.enqueue()
    }.fail { device, status ->
      result.error("505", "Cannot read RFile List (unable to connect)", status)
    }.enqueue()
  }

  /**
   * Here the path is checked before the characteristic, the reverse of readInfo, so a null path
   * answers 201 even on a device without the service.
   */
  fun clearFile(result: MethodChannel.Result, filePath: String?) {
    if (filePath == null) {
      result.error("201", "Path not set", null)
      return
    }

    if (clearCharacteristic == null) {
      result.error(
        "310", "Failed to use RFile service (RFile Clear characteristic unavailable, " +
        "might be unsupported on this device)", null
      )
      return
    }

    connectRequest().done {
      // Enable notifications before writing to the characteristic
      enableNotifications(clearCharacteristic)
        .done {
          Log.v("orbit.m.RFileMgr", "Enabled RFile Clear notifications")
        }
        .fail { device, status ->
          try {
            result.error("504", "Cannot enable Clear RFile notifications", status)
          } catch (ex: IllegalStateException) {
            // Reply already submitted
            Log.e("btcallback", "RFile Clear notification enable reply already submitted")
          }
        }.enqueue()

      // Listen for notifications before writing to the characteristic
      listenForNotifications(clearCharacteristic)
        .with { device, data ->
          // Callback has been triggered from the device
          if (data.value?.firstOrNull() == 0.toByte()) {
            // Success requires the first byte of the notification to be zero, and a non-zero,
            // empty or null value answers 504. For example, [0x00] succeeds and [0x01] fails.
            result.success(null)
          }
          else {
            result.error(
              "504", "Failed to Clear RFile", null
            )
          }
        }

      writeCharacteristic(
          clearCharacteristic, filePath.toByteArray(Charsets.UTF_8).nullTerminate(),
          BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
      )
        .fail { device, status ->
          if (status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED) {
            // A write rejected with GATT_REQUEST_NOT_SUPPORTED is taken to mean that the file does
            // not exist, so clearing it counts as success. Any other status answers 504.
            Log.i("orbit.m.RFileMgr", "Attempting to clear non-existing file, ignoring request")
            result.success(null)
          }
          else {
            result.error("504", "Failed to Clear RFile", status)
          }
        }.enqueue()
    }.fail { device, status ->
      result.error("504", "Cannot Clear RFile (unable to connect)", status)
    }.enqueue()
  }

  /**
   * Both arguments are required and are checked before the characteristic. suspendEnabled picks
   * which characteristic receives the path: true uses the suspend one and false the unsuspend one.
   */
  fun setSuspended(result: MethodChannel.Result, filePath: String?, suspendEnabled: Boolean?) {
    if (filePath == null) {
      result.error("201", "Path not set", null)
      return
    }

    if (suspendEnabled == null) {
      result.error("201", "SuspendEnabled not set", null)
      return
    }

    val characteristic = if (suspendEnabled) suspendCharacteristic else unsuspendCharacteristic

    if (characteristic == null) {
      result.error(
        "310", "Failed to use RFile service (RFile ${if (suspendEnabled) "suspend" else "unsuspend"} characteristic unavailable, " +
        "might be unsupported on this device)", null
      )
      return
    }

    // No notifications are used here.
    connectRequest().done {
      // Success is reported as soon as the write completes, since no notification is awaited, and
      // every error reply uses code 506.
      writeCharacteristic(
          characteristic, filePath.toByteArray(Charsets.UTF_8).nullTerminate(),
          BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
      )
      .fail { device, status ->
          val errMsg = "Failed to ${ if (suspendEnabled) "suspend" else "unsuspend"} RFile"

          // Unlike clearFile, this same status is reported here as an error, with a message saying
          // the file does not exist.
          if (status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED) {
            Log.i("orbit.m.RFileMgr", "Attempting to suspend non-existing file")
            result.error("506", "$errMsg: file does not exist", status)
          }
          else {
            result.error("506", errMsg, status)
          }

      }.done {
        result.success(null)
      }
      .enqueue()
    }.fail { device, status ->
      result.error("506", "Cannot ${if (suspendEnabled) "suspend" else "unsuspend"} RFile (unable to connect)", status)
    }.enqueue()
  }

}
