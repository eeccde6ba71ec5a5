/*
 * Serves the Flutter method channel for Bluetooth scanning and connecting, and feeds the stream
 * senders that push adapter state, scan state, discovered devices and device status back to Dart.
 * Scans run at a low and a high priority, each with its own callback, and every result goes
 * through processScanResult. That method decodes the advert and either registers the device with
 * DeviceRegistry, deviceInfoEvents and the ConnectionQueue, or emits a status event for an already
 * registered serial number. A connect call for an unmanaged device queues its result and starts a
 * 30-second high-priority scan, and the queue then receives each registered advert through
 * onAdvertisement. Both scan-state properties republish the combined ScanStatus on every
 * assignment, and one shared instance is reached through getInstance.
 */
package app.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.util.Log
import advert.AdvertData
import app.events.EventProto
import elvanex.ScanResultDecoder
import bluetooth.scan.BluetoothService
import bluetooth.scan.ScanPriority
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import kotlin.properties.Delegates
import no.nordicsemi.android.support.v18.scanner.ScanResult
import protos.AdapterState
import protos.BluetoothScan.BluetoothScanState
import protos.BluetoothScan.ScanStatus
import protos.DeviceData.ConnectionState
import protos.DeviceData.DeviceEvent
import protos.DeviceData.DeviceInfo
import protos.DeviceData.DeviceState
import scanning.PriorityScanCallback
import scanning.ScanStopReason
import telemetry.StatusData.StatusWithMeta

class HaraldManager : MethodCallHandler {
  //TODO: Context is not destroyed. Potential leak
  var context: Context? = null
  /**
   * Gets every DeviceInfo parsed from a Proto or Text advert, including repeats for a device that
   * is already registered.
   */
  val deviceInfoEvents = ByteStreamSender<DeviceInfo>()
  /**
   * Backs registeredDevices through the DeviceRegistry secondary constructor.
   */
  val deviceInfoHandler: ListStreamHandler<DeviceInfo> = ListStreamHandler<DeviceInfo>()
  /**
   * Fed by refreshAdapterState from both broadcast receivers.
   */
  val adapterStateHandler = ChannelStream<AdapterState>()
  /**
   * Gets the combined ScanStatus whenever either priority's scan-state property is assigned.
   */
  val scanStateEvents = ByteStreamSender<ScanStatus>()
  val knownDevicesHandler: ListStreamHandler<DeviceInfo> = ListStreamHandler<DeviceInfo>()
  val deviceStateHandler: ListStreamHandler<DeviceState> = ListStreamHandler<DeviceState>()
  val deviceEvents = ByteStreamSender<DeviceEvent>()
  /**
   * Gets a StatusWithMeta for each Versioned advert from a device whose serial number is already
   * registered.
   */
  val statusEvents = ByteStreamSender<StatusWithMeta>()
  val connectionEvents = ByteStreamSender<EventProto.Event>()

  val deviceFactory = DeviceFactory()
  val deviceManager = DeviceManager(deviceStateHandler, knownDevicesHandler, deviceEvents)
  private val scanMetricsCollector: ScanStatistics = ScanStatistics()
  /**
   * Holds pending connect results; connect adds to it, registerDevice passes it adverts, and clear
   * empties it through cancelAll.
   */
  val connectionRequests = ConnectionQueue(deviceFactory, deviceManager)
  /**
   * Devices seen in adverts; getKnownDevices reads this, while getManagedDevices reads
   * deviceManager instead.
   */
  private val registeredDevices = DeviceRegistry(deviceInfoHandler)
  private val bluetoothUtils = BluetoothService()

  /**
   * Delegates.observable runs its handler after every assignment, even when the new value equals
   * the old one, so each set sends the full ScanStatus again.
   */
  var lowPriorityScanState by Delegates.observable<BluetoothScanState>(BluetoothScanState.ScanInactive) { _, _, _ ->
    publishScanState()
  }

  var highPriorityScanState by Delegates.observable<BluetoothScanState>(BluetoothScanState.ScanInactive) { _, _, _ ->
    publishScanState()
  }

  /**
   * Each result in a batch is processed in its own try block, so one result that throws is logged
   * and the rest of the batch is still handled.
   */
  private val lowPriorityScanCallback = object : PriorityScanCallback() {
    override fun onBatchScanResults(results: MutableList<ScanResult>) {
      results.forEach { result ->
        try {
          processScanResult(result)
        } catch (e: Exception) {
          Log.w(TAG, "Error handling scan result: $e")
        }
      }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
      try {
        processScanResult(result)
      } catch (e: Exception) {
        Log.w(TAG, "Error handling scan result: $e")
      }
    }

    override fun onScanStarted() {
      lowPriorityScanState = BluetoothScanState.ScanActive
    }

    // Cancels the LOW scan in BluetoothService before mapping the reason to a state; RESTARTED
    // returns early and leaves lowPriorityScanState unchanged.
    override fun onScanStopped(scanStopReason: ScanStopReason) {
      bluetoothUtils.cancelScan(ScanPriority.LOW)
      val state = when (scanStopReason) {
        ScanStopReason.TIMEOUTED, ScanStopReason.CANCELLED -> BluetoothScanState.ScanInactive
        ScanStopReason.FAILURE -> BluetoothScanState.ScanError
        ScanStopReason.RESTARTED -> return
      }
      lowPriorityScanState = state
    }

  }

  /**
   * Mirrors the low-priority callback, but it drives highPriorityScanState and cancels the HIGH
   * scan when stopped.
   */
  private val highPriorityScanCallback = object : PriorityScanCallback() {
    override fun onBatchScanResults(results: MutableList<ScanResult>) {
      Log.w(
        TAG,
        "High priority scan received batch scan result, this should never happen"
      )
      results.forEach { result ->
        try {
          processScanResult(result)
        } catch (e: Exception) {
          Log.w(TAG, "Error handling scan result: $e")
        }
      }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
      try {
        processScanResult(result)
      } catch (e: Exception) {
        Log.w(TAG, "Error handling scan result: $e")
      }
    }

    override fun onScanStarted() {
      highPriorityScanState = BluetoothScanState.ScanActive
    }

    override fun onScanStopped(scanStopReason: ScanStopReason) {
      bluetoothUtils.cancelScan(ScanPriority.HIGH)
      val state = when (scanStopReason) {
        ScanStopReason.TIMEOUTED, ScanStopReason.CANCELLED -> BluetoothScanState.ScanInactive
        ScanStopReason.FAILURE -> BluetoothScanState.ScanError
        ScanStopReason.RESTARTED -> return
      }
      highPriorityScanState = state
    }
  }

  val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      // The intent's extras are not read; the adapter is queried again through
      // refreshAdapterState.
      if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
      Log.v(
        TAG,
        "Bluetooth adapter reported state change -> ${bluetoothUtils.adapter.state}"
      )
      refreshAdapterState()
    }
  }

  val locationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      // A change in location providers can change adapterState below Android S, so it is
      // republished the same way as an adapter change.
      if (intent?.action != LocationManager.PROVIDERS_CHANGED_ACTION) return
      Log.v(
        TAG,
        "Location manager reported providers change -> enabled: ${BluetoothService.isGpsEnabled(this@HaraldManager.context!!)}"
      )
      refreshAdapterState()
    }
  }

  /**
   * Computed on every read. Below Android S, GPS being off gives Unavailable whatever the adapter
   * reports; otherwise the adapter's integer state goes through toAdapterState.
   */
  val adapterState: AdapterState
    get() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        if (!BluetoothService.isGpsEnabled(context!!)) {
          return AdapterState.Unavailable
        }
      }
      return toAdapterState(bluetoothUtils.adapter.state)
    }

  fun refreshAdapterState() {
    adapterStateHandler.sendData(adapterState)
  }

  /**
   * Both transitional states count as Unavailable, and any value outside the four listed constants
   * becomes Error.
   */
  private fun toAdapterState(state: Int): AdapterState {
    return when (state) {
      BluetoothAdapter.STATE_OFF -> AdapterState.Disabled
      BluetoothAdapter.STATE_TURNING_ON -> AdapterState.Unavailable
      BluetoothAdapter.STATE_ON -> AdapterState.Ready
      BluetoothAdapter.STATE_TURNING_OFF -> AdapterState.Unavailable
      else -> AdapterState.Error
    }
  }

  private fun getScanCallback(scanPriority: ScanPriority): PriorityScanCallback {
    return when (scanPriority) {
      ScanPriority.HIGH -> highPriorityScanCallback
      ScanPriority.LOW -> lowPriorityScanCallback
    }
  }

  /**
   * Reads both current properties, so changing one priority still sends the latest value of the
   * other.
   */
  private fun publishScanState() {
    val newState = ScanStatus.newBuilder()
      .setHighPriority(highPriorityScanState)
      .setLowPriority(lowPriorityScanState)
      .build()
    scanStateEvents.sendData(newState)
  }

  private fun processScanResult(result: ScanResult) {
    // Metrics count every result, including ones that later fail to decode or parse.
    scanMetricsCollector.onScanResult(result)
    // A null decode, like a null parse below, ends processing silently with nothing registered or
    // emitted.
    val advert = ScanResultDecoder.decode(result) ?: return
    when (advert) {
      is AdvertData.Proto -> {
        val parsed = BluetoothService.parseDeviceInfo(advert, result) ?: return
        registerDevice(parsed, result.device)
      }
      is AdvertData.Text -> {
        val parsed = BluetoothService.parseSerialNumber(advert, result) ?: return
        registerDevice(parsed, result.device)
      }
      is AdvertData.Versioned -> emitDeviceStatus(advert, result)
    }
  }

  /**
   * Runs for every decoded Proto or Text advert, so deviceInfoEvents and onAdvertisement fire on
   * repeats even when updateDevice keeps the stored entry.
   */
  private fun registerDevice(deviceInfo: DeviceInfo, device: BluetoothDevice) {
    registeredDevices.updateDevice(deviceInfo, device)
    deviceInfoEvents.sendData(deviceInfo)
    connectionRequests.onAdvertisement(deviceInfo, device)
  }

  private fun emitDeviceStatus(advert: AdvertData.Versioned, result: ScanResult) {
    // findSerialNumber matches registered entries by BluetoothDevice equality; status from a
    // device not yet registered is dropped.
    val serialNumber = registeredDevices.findSerialNumber(result.device) ?: return
    val event = StatusWithMeta.newBuilder()
    when (advert) {
      is AdvertData.Versioned.V1 -> event.setBasicStatus(advert.data)
      is AdvertData.Versioned.V2 -> event.setExtendedStatus(advert.data)
    }
    event.setSerialNumber(serialNumber)
    event.setRssi(result.rssi)
    statusEvents.sendData(event.build())
  }

  /**
   * Replies with an error when dsn or context is null; environment and releaseName may be null,
   * debug defaults to false, and Sentry metrics are always switched on.
   */
  private fun initSentry(dsn: String?, environment: String?, releaseName: String?, debug: Boolean?, result: Result) {
    if (dsn == null) {
      result.error("201","Missing DSN", null)
      return
    }
    if (context == null) {
      result.error("201","Missing Context", null)
      return
    }
    SentryAndroid.init(context!!) {
      it.dsn = dsn
      it.isEnableMetrics = true
      it.isDebug = debug ?: false
      it.environment = environment
      it.release = releaseName
    }

    result.success(null)
  }

  private fun setMetricsEnabled(enabled: Boolean?, result: Result) {
    if (enabled == null) {
      result.error("201","Missing DSN", null)
      return
    }
    // Enabling needs Sentry to be running already, for example after initSentry; disabling is
    // accepted in any state.
    if (enabled && !Sentry.isEnabled()) {
      result.error("801", "Cannot start metrics without Sentry enabled", null)
      return
    }
    scanMetricsCollector.setEnabled(enabled)
    Log.i(
      TAG,
      "Bluetooth metrics ${if (enabled) "enabled" else "disabled"}"
    )
    result.success(null)
  }

  private fun cancelDiscovery(priority: String?, result: Result) {
    // A null or unrecognised priority replies with the error and returns at once.
    val scanPriority = ScanPriority.parse(priority) ?: return result.error("201", "Unknown scan priority", null)
    when(scanPriority) {
      // Calling the callback's onScanStopped directly sets that priority's state to ScanInactive
      // and publishes it straight away.
      ScanPriority.HIGH -> highPriorityScanCallback.onScanStopped(ScanStopReason.CANCELLED)
      ScanPriority.LOW -> lowPriorityScanCallback.onScanStopped(ScanStopReason.CANCELLED)
    }
    scanMetricsCollector.onScanStopped(scanPriority)
    bluetoothUtils.cancelScan(scanPriority)
    result.success(null)
  }

  private fun connect(
    serialNumber: String?,
    result: Result
  ) {
    // There are three outcomes: with no managed device, queue the result and scan at high priority
    // for 30000 ms (30 s); when managed but not Connected, only queue; when Connected, reply at
    // once with the serialized DeviceInfo snapshot.
    if (serialNumber == null) {
      result.error("201","Missing serial number", null)
      return
    }
    if (!bluetoothUtils.adapter.isEnabled) {
      result.error("105","Bluetooth adapter is turned off", null)
      return
    }
    val deviceInstance = deviceManager.getDevice(serialNumber)
    if (deviceInstance == null) {
      connectionRequests.addRequest(serialNumber, result)
      val priority = ScanPriority.HIGH
      bluetoothUtils.startScan(priority, getScanCallback(priority), 30000L)
    } else if (deviceManager.getDeviceState(serialNumber) != ConnectionState.Connected) {
      connectionRequests.addRequest(serialNumber, result)
    } else {
      result.success(deviceInstance.deviceInfoSnapshot.toByteArray())
      Log.v(TAG, "Retrieved previously connected instance $serialNumber...")
    }
  }

  private fun discover(
    priority: String?,
    timeoutInSeconds: Int?,
    result: Result
  ) {
    // Checks the full adapterState rather than isEnabled as connect does, so GPS being off below
    // Android S is also rejected, with the same error text.
    if (adapterState != AdapterState.Ready) {
      result.error("105","Bluetooth adapter is turned off", null)
      return
    }

    val scanPriority = ScanPriority.parse(priority) ?: return result.error("201", "Unknown scan priority", null)
    scanMetricsCollector.onScanStarted(scanPriority)
    // startScan takes milliseconds, the channel passes seconds
    val timeout = timeoutInSeconds?.toLong()?.times(1000L)
    bluetoothUtils.startScan(scanPriority, getScanCallback(scanPriority), timeoutMs = timeout)
    result.success(null)
  }

  /**
   * Public with a nullable result, so it can be called without a channel reply; it empties the
   * registry, the managed devices and the pending connection requests.
   */
  fun clear(result: Result?) {
    registeredDevices.clearDevices()
    deviceManager.clearDevices()
    connectionRequests.cancelAll()
    result?.success(null)
  }

  private fun getState(result: Result) {
    // Replies with the protobuf enum's numeric value.
    result.success(adapterState.number)
  }

  private fun getScanState(result: Result) {
    // Builds the same message as publishScanState, but returns it as bytes to this caller instead
    // of streaming it.
    result.success(ScanStatus.newBuilder()
      .setHighPriority(highPriorityScanState)
      .setLowPriority(lowPriorityScanState)
      .build()
      .toByteArray())
  }

  private fun getKnownDevices(result: Result) {
    result.success(registeredDevices.getDeviceInfos().map { it.toByteArray() })
  }

  private fun getManagedDevices(result: Result) {
    result.success(deviceManager.getManagedDevices().map { it.deviceInfo.toByteArray() })
  }

  private fun getDeviceStates(result: Result) {
    result.success(deviceManager.getDeviceStates().map { it.toByteArray() })
  }

  /**
   * A method name not listed here matches no branch, and result is never called for it.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.v(TAG, "HaraldManager.${call.method}")
    when (call.method) {
      "getState" -> getState(result)
      "getKnownDevices" -> getKnownDevices(result)
      "getScanState" -> getScanState(result)
      "discover" -> discover(call.argument<String?>("priority"), call.argument<Int?>("timeout"), result)
      "connect" -> connect(call.argument<String?>("serialNumber"), result)
      "cancelDiscovery" -> cancelDiscovery(call.argument<String?>("priority"), result)
      "getManagedDevices" -> getManagedDevices(result)
      "getDeviceStates" -> getDeviceStates(result)
      "clear" -> clear(result)
      "initSentry" -> initSentry(call.argument<String?>("dsn"), call.argument<String?>("environment"), call.argument<String?>("releaseName"), call.argument<Boolean?>("debug"), result)
      "setMetricsEnabled" -> setMetricsEnabled(call.argument<Boolean>("enabled"), result)
    }
  }

  companion object {
    private const val TAG = "harald.HaraldManager"

    /**
     * A single process-wide instance, created once when the companion object is first used.
     */
    @SuppressLint("StaticFieldLeak")
    private val INSTANCE = HaraldManager()

    fun getInstance(): HaraldManager {
      return INSTANCE
    }
  }
}
