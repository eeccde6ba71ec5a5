/*
 * Manages one BLE device connection: it connects over the primary transport, reports results and
 * state changes to HaraldManager, and routes Flutter method-channel calls by name to per-feature
 * managers. Four transports are built for the same device, each with a different UUID provider.
 * The firmware and file managers reach the device through a ChipResolver built over three of them,
 * while the other managers take the primary transport directly. During GATT setup, acceptGatt may
 * replace the resolver with one using the legacy secondary transport, so the resolver and the two
 * managers built on it must be rebuilt together. Connection outcomes are answered through
 * connectionRequests.submitReply, and an IllegalStateException from it is logged as a reply
 * already submitted.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ble.device.AgnssManager
import app.ble.device.ConfigManager
import app.ble.device.EventLogManager
import app.ble.device.FileManager
import app.ble.device.FirmwareUpdateManager
import app.ble.device.FlightControlManager
import app.ble.device.FwInfoManager
import app.ble.device.JCABDataManager
import app.ble.device.RFileManager
import app.ble.device.ServiceRegistry
import ble.transport.BleObserver
import ble.transport.BleTransport
import connection.DeviceConnectionListener
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.exception.McuMgrException
import io.runtime.mcumgr.managers.DefaultManager
import io.runtime.mcumgr.response.dflt.McuMgrOsResponse
import no.nordicsemi.android.ble.callback.FailCallback
import proto.FirmwareUpdateProto.Progress
import protos.DeviceData.ConnectionState
import protos.DeviceData.DeviceInfo

class BluetoothDeviceConnection(
    val deviceInfo: DeviceInfo,
    private val device: BluetoothDevice,
    private val context: Context,
    private val primaryTransport: BleTransport = BleTransport(
        context,
        device,
        Handler(Looper.getMainLooper()),
        PrimaryUuidProvider(),
    ),
    private val secondaryTransport: BleTransport = BleTransport(
        context,
        device,
        Handler(Looper.getMainLooper()),
        SecondaryUuidProvider(),
    ),
    private val tertiaryTransport: BleTransport = BleTransport(
        context,
        device,
        Handler(Looper.getMainLooper()),
        TertiaryUuidProvider(),
    ),
    private val secondaryTransportLegacy: BleTransport = BleTransport(
        context,
        device,
        Handler(Looper.getMainLooper()),
        LegacySecondaryUuidProvider(),
    ),
) : MethodChannel.MethodCallHandler,
    DeviceConnectionListener,
    BleObserver {

    /**
     * Upload progress is shared by the firmware and file managers, while download progress is fed
     * only by the file manager.
     */
    val uploadProgressEvents = ByteStreamSender<Progress>()
    val downloadProgressEvents = ByteStreamSender<Progress>()

    val serialNumber: String
        get() = deviceInfo.serialNumber

    /**
     * The timestamp field holds this object's hashCode(), built once at construction;
     * getInstanceId returns the same number, so a caller can match a snapshot to its connection
     * instance.
     */
    private val timestampedInfo = deviceInfo.toBuilder()
        .setTimestamp(hashCode().toLong())
        .build()

    val deviceInfoSnapshot: DeviceInfo
        get() = timestampedInfo

    /**
     * This is a var because acceptGatt swaps in a resolver using the legacy secondary transport;
     * the managers that captured the old resolver must be replaced at the same time.
     */
    private var chipResolver: ChipResolver =
        ChipResolver(
            primaryTransport,
            secondaryTransport,
            tertiaryTransport,
            deviceInfo.model,
        )

    /**
     * This manager holds the chipResolver it was built with, so it is rebuilt whenever
     * chipResolver changes.
     */
    private var firmwareHandler = FirmwareUpdateManager(
        this,
        chipResolver,
        uploadProgressEvents,
    )
    /**
     * Like firmwareHandler, this manager captures chipResolver and is rebuilt alongside it.
     */
    private var fileHandler = FileManager(
        this,
        chipResolver,
        downloadProgressEvents,
        uploadProgressEvents,
    )
    private val configHandler = ConfigManager(
        this,
        primaryTransport,
    )
    private val assistedDataHandler = AgnssManager(
        this,
        primaryTransport,
    )
    private val deviceInfoHandler = FwInfoManager(
        this,
        primaryTransport,
    )
    private val flightControlHandler = FlightControlManager(
        this,
        primaryTransport,
    )
    private val eventHandler = EventLogManager(
        this,
        primaryTransport,
    )
    private val jcabHandler = JCABDataManager(
        this,
        primaryTransport,
    )
    private val rFileHandler = RFileManager(
        this,
        primaryTransport,
    )
    /**
     * Only the four managers registered in init are known here, so isServiceSupported answers from
     * those four.
     */
    private val serviceSupportHandler = ServiceRegistry()

    init {
        // The BLE observer is set in init, before connect() can run, so acceptGatt is called on
        // the very first GATT setup; only the primary transport gets this hook.
        primaryTransport.setBleObserver(this)
        serviceSupportHandler.registerAll(
            flightControlHandler,
            eventHandler,
            jcabHandler,
            rFileHandler,
        )
    }

    private fun clearConnectionState() {
        // While another connection request for this serial number is pending, the state is left
        // untouched so that request's progress is not overwritten with Disconnected.
        if (!HaraldManager.getInstance().connectionRequests.hasPendingConnection(serialNumber)) {
            HaraldManager.getInstance().deviceManager.setConnectionState(
                serialNumber,
                ConnectionState.Disconnected,
            )
        }
    }

    private fun onDisconnected(result: MethodChannel.Result?, device: BluetoothDevice) {
        // The result is nullable because disconnect() may be called without a channel reply to
        // answer.
        result?.success(null)
    }

    private fun onDisconnectFailed(
        result: MethodChannel.Result?,
        device: BluetoothDevice,
        errorCode: Int,
    ) {
        // The code is fixed at "302" and the transport's error code goes into the message, e.g.
        // errorCode 8 gives "Cannot disconnect (8)".
        result?.error("302", "Cannot disconnect (${errorCode})", null)
    }

    private fun onConnected(device: BluetoothDevice) {
        Log.i("btcallback", "Device $serialNumber connected!")
    }

    private fun onConnectFailed(
        device: BluetoothDevice,
        errorCode: Int,
    ) {
        Log.e("harald.BluetoothDevice", "Failed to connect to the device: FailCallback[$errorCode]")
        // The timeout case only adds a log line; the reply below is built the same way for every
        // error code.
        if (errorCode == FailCallback.REASON_TIMEOUT) {
            Log.e("harald.BluetoothDevice", "Connection to the device timeouted")
        }
        // The finally block clears the state even when the reply was already sent and submitReply
        // threw.
        try {
            val connectionController = HaraldManager.getInstance().connectionRequests
            // Code is "301" followed by the transport code, so a timeout (-5) gives "301-5".
            connectionController.submitReply(serialNumber) { result ->
                result.error("301$errorCode", "Failed to connect", null)
            }
        } catch (e: IllegalStateException) {
            Log.e("btcallback", "Connection fail reply already submitted")
        } finally {
            clearConnectionState()
        }
    }

    /**
     * A successful connect is answered from onConnectionEstablished rather than from onConnected,
     * which only logs.
     */
    fun connect() {
        Log.i("harald.BluetoothDevice", "Connecting to $serialNumber")
        // The connection observer must be set before the request is enqueued so that
        // onConnectionEstablished, onConnectionFailed and the disconnect callbacks reach this
        // object.
        primaryTransport.setConnectionObserver(this)
        // The connect request has a 30 000 ms timeout and up to 3 retries 250 ms apart;
        // onConnectFailed runs only once the request as a whole fails.
        primaryTransport.connect(device)
            .timeout(
                30000L,
            ).retry(3, 250)
            .fail(this::onConnectFailed)
            .done(this::onConnected)
            .enqueue()
    }

    fun disconnect(result: MethodChannel.Result?) {
        Log.i("harald.BluetoothDevice", "Disconnecting device $serialNumber")
        primaryTransport.disconnect()
            .done { device -> onDisconnected(result, device) }
            .fail { device, errorCode ->
                onDisconnectFailed(result, device, errorCode)
            }.enqueue()
    }

    /**
     * Each argument is read by key with call.argument, which yields null for a missing key, and
     * that null is passed on to the manager unchanged.
     */
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        Log.v("harald.BluetoothDevice", "BluetoothDevice.${call.method}")

        when (call.method) {
            "isServiceSupported" -> serviceSupportHandler.queryStatus(result, call.argument("tag"))

            "readDeviceInfo" -> deviceInfoHandler.requestDeviceInfo(result)
            "readFirmwareInfo" -> deviceInfoHandler.requestFirmwareInfo(result)

            "readFirmwareImages" -> firmwareHandler.readImages(result)
            "testFirmwareImage" ->
                firmwareHandler.testImage(
                    result,
                    call.argument("hash"),
                    call.argument("chip"),
                )

            "confirmFirmwareImage" ->
                firmwareHandler.confirmImage(
                    result,
                    call.argument("hash"),
                    call.argument("chip"),
                )

            "uploadFirmwareImage" ->
                firmwareHandler.uploadFirmwareImage(
                    result,
                    call.argument("bytes"),
                    call.argument("chip"),
                )

            "cancelFirmwareUpload" -> firmwareHandler.cancelUpload(result)
            "eraseFirmwareImage" -> firmwareHandler.eraseImage(result, call.argument("chip"))

            "readRFileInfo" -> rFileHandler.readInfo(result, call.argument("path"))
            "readRFileList" -> rFileHandler.readList(result)
            "clearRFile" -> rFileHandler.clearFile(result, call.argument("path"))
            "suspendRFile" ->
                rFileHandler.setSuspended(
                    result,
                    call.argument<String>("path"),
                    call.argument<Boolean>("suspendEnabled"),
                )

            "readConfiguration" -> configHandler.readConfiguration(result)
            "readConfigurationSuggestions" -> configHandler.readSuggestions(result)
            "saveConfiguration" -> configHandler.save(result)
            "writeConfiguration" -> configHandler.write(result, call.argument("config"))
            "resetConfiguration" -> configHandler.reset(result)

            "uploadFile" ->
                fileHandler.uploadFile(
                    result,
                    call.argument("path"),
                    call.argument("chip"),
                    call.argument("bytes"),
                )

            "downloadFile" ->
                fileHandler.downloadFile(
                    result,
                    call.argument("path"),
                    call.argument("chip"),
                )

            "listFileSizes" ->
                fileHandler.listFileSizes(
                    result,
                    call.argument("paths"),
                    call.argument("chip"),
                )

            "readEventLog" -> eventHandler.readEventLog(result)
            "enableEventNotifications" -> eventHandler.enableEvents(result)
            "disableEventNotifications" -> eventHandler.disableEvents(result)

            "disconnect" -> disconnect(result)
            "reset" -> reset(result)

            "setFlightControlState" ->
                flightControlHandler.setFlightState(
                    result,
                    call.argument("state"),
                )

            "confirmSingleAssistedData" ->
                assistedDataHandler.confirmUploadedFileByName(
                    result,
                    call.argument("filename"),
                )

            "confirmAllAssistedData" ->
                assistedDataHandler.confirmAllUploaded(
                    result,
                    call.argument("count"),
                )

            "writeJCABData" ->
                jcabHandler.writeJCABData(
                    result,
                    call.argument("data"),
                )

            "clearJCABData" -> jcabHandler.clearJCABData(result)

            "getInstanceId" -> reportInstanceId(result)
        }
    }

    private fun reportInstanceId(result: MethodChannel.Result) {
        // This is the same identity hash stored as the timestamp in deviceInfoSnapshot.
        result.success(hashCode())
    }

    private fun reset(result: MethodChannel.Result) {
        // The reset is sent as an mcumgr OS command over the primary transport, and both callbacks
        // post to the main looper because Flutter channel replies must be made on the platform
        // thread.
        DefaultManager(primaryTransport).reset(object : McuMgrCallback<McuMgrOsResponse> {
            override fun onResponse(response: McuMgrOsResponse) {
                Handler(Looper.getMainLooper()).post {
                    result.success(null)
                }
            }

            override fun onError(error: McuMgrException) {
                Handler(Looper.getMainLooper()).post {
                    // A failed reset replies with code "407" and the mcumgr exception message.
                    result.error("407", error.message, null)
                }
            }
        })
    }

    override fun onConnectionEstablished(device: BluetoothDevice) {
        // The contains check keeps this connection from being added twice when the link is
        // re-established.
        if (!HaraldManager.getInstance().deviceManager.contains(serialNumber)) {
            HaraldManager.getInstance().deviceManager.add(this)
        }

        HaraldManager.getInstance()
            .deviceManager
            .setConnectionState(serialNumber, ConnectionState.Connected)

        try {
            val connectionController = HaraldManager.getInstance().connectionRequests
            // The reply is the serialized snapshot, including the hashCode timestamp, rather than
            // the raw deviceInfo.
            connectionController.submitReply(serialNumber) { result ->
                result.success(deviceInfoSnapshot.toByteArray())
            }
        } catch (e: IllegalStateException) {
            Log.e("btcallback", "Connection reply already submitted")
        }
    }

    // Devices exposing the legacy characteristic use the legacy secondary transport.
    override fun acceptGatt(gatt: BluetoothGatt): Boolean {
        val uuid = BluetoothConstants.primaryServiceUuid
        val indicateUuid = BluetoothConstants.indicateUuid

        // Finding the indicate characteristic inside the primary service selects the legacy
        // secondary transport, and the firmware and file managers are rebuilt around the new
        // resolver; managers on primaryTransport need no change.
        if (gatt.getService(uuid)?.getCharacteristic(indicateUuid) != null) {
            chipResolver =
                ChipResolver(
                    primaryTransport,
                    secondaryTransportLegacy,
                    tertiaryTransport,
                    deviceInfo.model,
                )
            firmwareHandler =
                FirmwareUpdateManager(
                    this,
                    chipResolver,
                    uploadProgressEvents,
                )

            fileHandler =
                FileManager(
                    this,
                    chipResolver,
                    downloadProgressEvents,
                    uploadProgressEvents,
                )
        }

        // The GATT is accepted whether or not the legacy characteristic was found.
        return true
    }

    override fun onConnectionFailed(
        device: BluetoothDevice,
        errorCode: Int,
    ) {
        // A failed connection both resets the state, unless a new request is pending, and drops
        // this connection from deviceManager.
        clearConnectionState()
        HaraldManager.getInstance().deviceManager.remove(serialNumber)
    }

    override fun onConnecting(device: BluetoothDevice) {}

    override fun onConnectionClosed(device: BluetoothDevice) {}

    override fun onDisconnecting(device: BluetoothDevice) {
        // Only the Disconnecting step is reported from here; Disconnected is set through
        // clearConnectionState.
        HaraldManager.getInstance()
            .deviceManager
            .setConnectionState(serialNumber, ConnectionState.Disconnecting)
    }

    override fun onDisconnectionFailed(
        device: BluetoothDevice,
        reason: Int,
    ) {
        // This is handled like onConnectionFailed: the state is cleared unless a request is
        // pending, and the connection is removed from deviceManager.
        clearConnectionState()
        HaraldManager.getInstance().deviceManager.remove(serialNumber)
    }
}
