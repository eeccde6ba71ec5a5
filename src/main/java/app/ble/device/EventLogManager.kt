package app.ble.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.util.Log

import app.bluetooth.BluetoothDeviceConnection
import app.bluetooth.HaraldManager
import app.events.EventProto
import ble.transport.BleObserver
import ble.transport.BleTransport
import device.firmware.ComponentType

import io.flutter.plugin.common.MethodChannel

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.ReadRequest
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.ktx.suspend

import protocol.ProtoStreamCallback

/**
 * Controller for device event and logging service
 */
internal class EventLogManager(
    private val device: BluetoothDeviceConnection,
    transport: BleTransport
) : BleObserver, ManagedService {
    /**
     * Companion members are extensions on EventLogManager, so they read and write the instance's
     * private fields while the companion itself holds no state.
     */
    companion object {
        // UUID of the primary event log service
        private val serviceUuid: UUID = UUID.fromString("9674328B-1D6B-4271-AF83-6FC8AB2CFEC6")
        // UUID of the log event stream
        private val eventNotifyUuid: UUID = UUID.fromString("9674328B-2D6B-4271-AF83-6FC8AB2CFEC6")
        // UUID of the event log read characteristic
        private val eventLogUuid: UUID = UUID.fromString("9674328B-3D6B-4271-AF83-6FC8AB2CFEC6")

        /**
         * Check if the service characteristics are available
         *
         * @return True if the characteristics were found
         */
        private fun EventLogManager.areCharacteristicsPresent() = listOf(service, notifyCharacteristic, logCharacteristic).all { it != null }

        /**
         * Build a new event object with metadata
         *
         * @param eventLog Raw log record from the device
         * @return Event to send to Harald
         */
        private fun EventLogManager.buildEventWithMetadata(eventLog: EventProto.LogRecord): EventProto.Event {
            // Both the live stream and the bulk log read wrap each record this way, adding the
            // serial number of this connection.
            return EventProto.Event.newBuilder()
                .setEvent(eventLog)
                .setSerialNumber(device.serialNumber)
                .build()
        }

        /**
         * Enable the stream of log events
         *
         * @param result Reply callback
         */
        private fun EventLogManager.onEnableEventsConnected(result: MethodChannel.Result, connected: BluetoothDevice) {
            // Ensure characteristics are available
            if (!areCharacteristicsPresent()) {
                try {
                    // Every enable failure replies with "901"; the detail is null here because no
                    // GATT status exists on this path.
                    result.error("901", "Cannot enable device event (service unavailable)", null)
                } catch (ex: IllegalStateException) {
                    Log.e("btcallback", "Event notification enable reply already submitted")
                }
                // Returning after the reply keeps any request from being queued with null
                // characteristics.
                return
            }

            // Enable the service indications
            createEnableIndicationsRequest(notifyCharacteristic)
                .done { onEventsEnabled(result, it) }
                .fail { failed, code -> onEnableEventsFailed(result, failed, code) }
                .enqueue()

            // Forward received messages
            createNotificationRequest(notifyCharacteristic)
                .with(object : ProtoStreamCallback<EventProto.LogRecord>(EventProto.LogRecord.getParser()) {
                    override fun onMessage(message: EventProto.LogRecord) {
                        Log.v("harald.m.EventLogMgr", "Received device event")

                        // An exception while sending one record is caught and logged, so it never
                        // escapes onMessage.
                        try {
                            HaraldManager.getInstance().connectionEvents.sendData(buildEventWithMetadata(message))
                        } catch (ex: Exception) {
                            Log.e("harald.m.EventLogMgr", "Failed to send device event message")
                        }
                    }

                    // This only logs; the reply for enableEvents is sent by the indication
                    // request's handlers, not by the stream ending.
                    override fun onEnd() {
                        Log.w("harald.m.EventLogMgr",
                            "Device event stream unexpectedly ended (unexpected EOF)")
                    }
                })
        }

        /**
         * Indications were successfully enabled
         *
         * @param result Reply callback
         */
        private fun EventLogManager.onEventsEnabled(result: MethodChannel.Result, ignored: BluetoothDevice) {
            Log.v("harald.m.EventLogMgr", "Enabled device event notifications")

            // An IllegalStateException here is logged as a reply already submitted rather than
            // propagated, as in every handler in this class.
            try {
                result.success(null)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event notification enable reply already submitted")
            }
        }

        /**
         * Failed to enable event indications
         *
         * @param result Reply callback
         * @param code GATT error code
         */
        private fun EventLogManager.onEnableEventsFailed(result: MethodChannel.Result, ignored: BluetoothDevice, code: Int) {
            try {
                // The GATT status is passed as the error detail.
                result.error("901", "Cannot enable device event notifications", code)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event notification enable reply already submitted")
            }
        }

        /**
         * Failed to connect to the device
         *
         * @param result Reply callback
         * @param code GATT error code
         */
        private fun EventLogManager.onEnableEventsConnectFailed(result: MethodChannel.Result, ignored: BluetoothDevice, code: Int) {
            try {
                result.error("901",
                    "Cannot enable device event notifications (unable to connect)", code)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event notification enable reply already submitted")
            }
        }

        /**
         * Disable the stream of log events
         *
         * @param result Reply callback
         */
        private fun EventLogManager.onDisableEventsConnected(result: MethodChannel.Result, connected: BluetoothDevice) {
            // Ensure characteristics are available
            if (!areCharacteristicsPresent()) {
                try {
                    // Every disable failure replies with "902".
                    result.error("902", "Cannot disable device event (service unavailable)", null)
                } catch (ex: IllegalStateException) {
                    Log.e("btcallback", "Event notification enable reply already submitted")
                }
                return
            }

            // Disable the service indications
            createDisableIndicationsRequest(notifyCharacteristic)
                .done { onEventsDisabled(result, it) }
                .fail { failed, code -> onDisableEventsFailed(result, failed, code) }
                .enqueue()
        }

        /**
         * Indications were successfully disabled
         *
         * @param result Reply callback
         */
        private fun EventLogManager.onEventsDisabled(result: MethodChannel.Result, ignored: BluetoothDevice) {
            Log.v("harald.m.EventLogMgr", "Disabled device event notifications")

            try {
                result.success(null)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event notification disable reply already submitted")
            }
        }

        /**
         * Failed to disable event indications
         *
         * @param result Reply callback
         * @param code GATT error code
         */
        private fun EventLogManager.onDisableEventsFailed(result: MethodChannel.Result, ignored: BluetoothDevice, code: Int) {
            try {
                result.error("902", "Cannot disable device event notifications", code)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event notification disable reply already submitted")
            }
        }

        /**
         * Failed to connect to the device
         *
         * @param result Reply callback
         * @param code GATT error code
         */
        private fun EventLogManager.onDisableEventsConnectFailed(result: MethodChannel.Result, ignored: BluetoothDevice, code: Int) {
            try {
                result.error("902",
                    "Cannot disable device event notifications (unable to connect)", code)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event notification disable reply already submitted")
            }
        }

        /**
         * Start reading the event log
         *
         * @param result Reply callback
         */
        private fun EventLogManager.onReadLogConnected(result: MethodChannel.Result, ignored: BluetoothDevice) {
            // Ensure characteristics are available
            if (!areCharacteristicsPresent()) {
                try {
                    // Every event log read failure replies with "613".
                    result.error("613", "Cannot read event log (service unavailable)", null)
                } catch (ex: IllegalStateException) {
                    Log.e("btcallback", "Event notification enable reply already submitted")
                }
                return
            }

            // Enable the service indications
            createEnableIndicationsRequest(logCharacteristic)
                .enqueue()

            // This callback is attached before the read request below is queued, so the collector
            // is already in place when log records come back.
            createNotificationRequest(logCharacteristic)
                .with(object : ProtoStreamCallback<EventProto.LogRecord>(EventProto.LogRecord.getParser(), 20000L) {
                    // Each readEventLog call builds its own callback, so records from one read
                    // never mix with another's.
                    private val events = mutableListOf<EventProto.LogRecord>()

                    override fun onMessage(message: EventProto.LogRecord) {
                        Log.v("harald.m.EventLogMgr", "Event log message received")
                        events.add(message)
                    }

                    override fun onEnd() {
                        Log.v("harald.m.EventLogMgr", "Finished reading event log")

                        // Forward the complete log record with metadata
                        try {
                            // The reply is a list of serialized Event bytes, one per received
                            // record in arrival order; it is an empty list if the stream ends
                            // before any record arrives.
                            result.success(events.map { buildEventWithMetadata(it).toByteArray() }.toList())
                        } catch (ex: IllegalStateException) {
                            Log.e("btcallback", "Event log reply already submitted")
                        }
                    }
                })

            // Only a failure handler is attached here; on success the reply is sent from onEnd
            // above, once the stream finishes.
            createReadRequest(logCharacteristic)
                .fail { failed, code -> onReadLogFailed(result, failed, code) }
                .enqueue()
        }

        /**
         * Failed to read from the log characteristic
         *
         * @param result Reply callback
         * @param code GATT error code
         */
        private fun EventLogManager.onReadLogFailed(result: MethodChannel.Result, ignored: BluetoothDevice, code: Int) {
            Log.e("harald.m.EventLogMgr", "Failed to read event log")

            try {
                result.error("613", "Cannot read event log", code)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event log reply already submitted")
            }
        }

        /**
         * Failed to connect to the device
         *
         * @param result Reply callback
         * @param code GATT error code
         */
        private fun EventLogManager.onReadLogConnectFailed(result: MethodChannel.Result, ignored: BluetoothDevice, code: Int) {
            Log.e("harald.m.EventLogMgr", "Failed to read event log (could not connect)")

            try {
                result.error("613",
                    "Cannot read event log (unable to connect)", code)
            } catch (ex: IllegalStateException) {
                Log.e("btcallback", "Event log reply already submitted")
            }
        }
    }

    // The protocol operations proxy
    private val gattOps = transport.Operations()

    // The device event/logging service
    private var service: BluetoothGattService? = null
    // The log event stream characteristic (notify/indicate)
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null
    // The event log read characteristic
    private var logCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * This runs after the property initializers above, so gattOps and the characteristic fields
     * already exist when the transport can first call back.
     */
    init {
        // Register with the transport
        transport.addObserver(this)
    }

    /**
     * Connect to the device
     *
     * @return Request object
     */
    fun createConnectRequest(): ConnectRequest {
        return gattOps.connect()
    }

    /**
     * Enable events coming from the device
     *
     * @param result Reply callback
     */
    fun enableEvents(result: MethodChannel.Result) {
        // Each public operation starts with a connect request and touches characteristics only in
        // its connected handler, where their presence is checked first.
        createConnectRequest()
            .done { onEnableEventsConnected(result, it) }
            .fail { d, code -> onEnableEventsConnectFailed(result, d, code) }
            .enqueue()
    }

    /**
     * Enable service indications
     *
     * @param characteristic Service characteristic to enable
     * @return Request object
     */
    fun createEnableIndicationsRequest(characteristic: BluetoothGattCharacteristic?): WriteRequest {
        return gattOps.enableIndications(characteristic)
    }

    /**
     * Retrieve the event log from the device
     *
     * @param result Reply callback
     */
    fun readEventLog(result: MethodChannel.Result) {
        createConnectRequest()
            .done { onReadLogConnected(result, it) }
            .fail { d, code -> onReadLogConnectFailed(result, d, code) }
            .enqueue()
    }

    /**
     * Read a characteristic
     *
     * @param characteristic Characteristic to read
     * @return Request object
     */
    fun createReadRequest(characteristic: BluetoothGattCharacteristic?): ReadRequest {
        return gattOps.readCharacteristic(characteristic)
    }

    /**
     * Create a notification/indication request
     *
     * @param characteristic Characteristic to listen to
     */
    fun createNotificationRequest(characteristic: BluetoothGattCharacteristic?): ValueChangedCallback {
        return gattOps.setNotificationCallback(characteristic)
    }

    /**
     * Disable incoming device event stream
     *
     * @param result Reply callback
     */
    fun disableEvents(result: MethodChannel.Result) {
        createConnectRequest()
            .done { onDisableEventsConnected(result, it) }
            .fail { d, code -> onDisableEventsConnectFailed(result, d, code) }
            .enqueue()
    }

    /**
     * Disable service indications
     *
     * @param characteristic Service characteristic to disable
     * @return Request object
     */
    fun createDisableIndicationsRequest(characteristic: BluetoothGattCharacteristic?): WriteRequest {
        return gattOps.disableIndications(characteristic)
    }

    override fun acceptGatt(gatt: BluetoothGatt): Boolean {
        // Any of the three fields ends up null when the service or a characteristic is missing;
        // areCharacteristicsPresent then reports false.
        service = gatt.getService(serviceUuid)
        notifyCharacteristic = service?.getCharacteristic(eventNotifyUuid)
        logCharacteristic = service?.getCharacteristic(eventLogUuid)

        // True is returned even when the service is absent; support is decided later by
        // isServiceSupported.
        return true
    }

    override val isServiceSupported: Boolean
        get() {
            // This blocks the calling thread until the connect request completes, then checks the
            // cached characteristics.
            return runBlocking(Dispatchers.IO) {
                // Wait for the connection before inspecting the discovered service
                createConnectRequest().suspend()
                return@runBlocking areCharacteristicsPresent()
            }
        }

    override val tag: ComponentType
        get() = ComponentType.EVENT_LOG

    override fun onServicesInvalidated() {
        // The cached handles are cleared so none from an earlier GATT session is used; presence
        // stays false until acceptGatt fills them again.
        service = null
        notifyCharacteristic = null
        logCharacteristic = null
    }
}
