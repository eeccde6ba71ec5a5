/*
 * Exposes a BLE device's configuration service to Flutter method calls: reading and writing the
 * configuration text, reading suggestions, and triggering save and factory reset. When the
 * transport reports a GATT, acceptGatt looks up the service and its characteristics and keeps them
 * in fields, and onServicesInvalidated clears those fields again. Each operation first queues a
 * connect request. Once that is done, it queues notification setup, a notification callback and
 * the read or write on the matching characteristic. Every path ends by answering the
 * MethodChannel.Result with success or with an error that carries a numeric string code and the
 * GATT status.
 */
package app.ble.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.util.Log
import java.util.UUID
import app.bluetooth.BluetoothDeviceConnection
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.ReadRequest
import no.nordicsemi.android.ble.WriteRequest
import protocol.ReadCallback
import io.flutter.plugin.common.MethodChannel
import ble.transport.BleObserver
import ble.transport.BleTransport

/**
 * The characteristic fields stay null until acceptGatt runs, and every method forwards them as
 * nullable, so an operation started before discovery passes null characteristics to the request
 * builders.
 */
class ConfigManager(
    private val device: BluetoothDeviceConnection,
    transport: BleTransport
) : BleObserver {
    /**
     * Set by acceptGatt and cleared by onServicesInvalidated; the characteristic fields below
     * follow the same lifecycle.
     */
    private var service: BluetoothGattService? = null
    private var configCharacteristic: BluetoothGattCharacteristic? = null
    private var saveCharacteristic: BluetoothGattCharacteristic? = null
    private var resetCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Optional: acceptGatt does not require it, so readSuggestions checks it for null and answers
     * with error 310 instead.
     */
    private var suggestionsCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Request builder taken from the transport; each small wrapper method below forwards exactly
     * one call to it.
     */
    private val requests = transport.Operations()

    /**
     * Registering in init makes this instance an observer as soon as it exists, before any caller
     * can start an operation.
     */
    init {
        transport.addObserver(this)
    }

    /**
     * Callers waiting on the configuration read. Only the first caller starts a GATT read, later
     * callers join this list, and the reply paths answer every entry before emptying the list.
     */
    val pendingResults: MutableList<MethodChannel.Result> = mutableListOf()

    fun connectRequest(): ConnectRequest {
        return requests.connect()
    }

    fun enableNotifications(characteristic: BluetoothGattCharacteristic?): WriteRequest {
        return requests.enableNotifications(characteristic)
    }

    fun readCharacteristic(characteristic: BluetoothGattCharacteristic?): ReadRequest {
        return requests.readCharacteristic(characteristic)
    }

    fun setNotificationCallback(characteristic: BluetoothGattCharacteristic?): ValueChangedCallback {
        return requests.setNotificationCallback(characteristic)
    }

    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic?, data: ByteArray, writeType: Int): WriteRequest {
        return requests.writeCharacteristic(characteristic, data, writeType)
    }

    /**
     * For example, if two callers arrive before the data comes back, the second only adds its
     * result (size 2, warning logged), and the single onDataRead answers both with the same
     * contents.
     */
    fun readConfiguration(result: MethodChannel.Result) {
        Log.i(TAG, "Reading configuration of ${device.serialNumber}")

        pendingResults.add(result)
        // A size above 1 means a read is already in flight whose callbacks will also answer this
        // result, so no second request is queued.
        if (pendingResults.size > 1) {
            Log.w(TAG, "There is already a pending configuration reading")
        } else {

            // Inside done, notifications are enabled and the ReadCallback is attached to the
            // characteristic before the read request is enqueued.
            connectRequest()
                .done { _ ->
                    enableNotifications(configCharacteristic).enqueue()
                    setNotificationCallback(configCharacteristic).with(object : ReadCallback() {
                        override fun onDataRead(contents: String) {
                            Log.v(TAG, "Config read done for ${device.serialNumber}")
                            Log.v(TAG, contents)
                            Log.v(TAG, "There are ${pendingResults.size} responses to be sent")

                            // Flutter's Result throws IllegalStateException when answered twice;
                            // the catch logs it instead of letting it escape the callback.
                            try {
                                pendingResults.forEach { reply -> reply.success(contents) }
                                pendingResults.clear()
                                Log.v(TAG, "All success responses sent")
                            } catch (e: IllegalStateException) {
                                Log.e("btcallback", "Configuration reply already submitted")
                            }
                        }

                        // On timeout, every waiting caller gets code 601 with null details, and
                        // the list is emptied so the next readConfiguration starts a fresh read.
                        override fun onTimeout() {
                            Log.v(TAG, "Configuration read request has timeouted")
                            Log.v(TAG, "Pending result count: ${pendingResults.size}")
                            pendingResults.forEach { reply -> reply.error("601", "Configuration read request has timeouted", null) }
                            pendingResults.clear()
                            Log.v(TAG, "All failure responses sent")
                        }

                    })
                    // If the read request itself fails, all waiting results get 601 with the GATT
                    // status as details.
                    readCharacteristic(configCharacteristic)
                        .fail { _, status ->
                            pendingResults.forEach { reply -> reply.error("601", "Cannot read configuration", status) }
                            pendingResults.clear()
                        }
                        .enqueue()
                }.fail { _, status ->
                    pendingResults.forEach { reply ->
                        reply.error("601", "Cannot read configuration (unable to connect)", status)
                    }
                    // A failed connection also empties the list; without this, later calls would
                    // see a size above 1 and never queue a read.
                    pendingResults.clear()
                }.enqueue()
        }
    }

    /**
     * Unlike readConfiguration, each call owns a single result and starts its own connect and
     * read; concurrent calls are not merged.
     */
    fun readSuggestions(result: MethodChannel.Result) {
        Log.i(TAG, "Reading suggestions of ${device.serialNumber}")
        // Null when the service lacks the suggestions characteristic, or when acceptGatt has not
        // yet found the service.
        if (suggestionsCharacteristic == null) {
            result.error("310", "Could not get the configuration suggestions characteristic, might be unsupported on this device)", null)
        } else {
            connectRequest()
                .done { _ ->
                    enableNotifications(suggestionsCharacteristic).enqueue()
                    setNotificationCallback(suggestionsCharacteristic).with(object : ReadCallback() {
                        override fun onDataRead(contents: String) {
                            Log.v(TAG, "Config suggestions read done for ${device.serialNumber}")
                            Log.v(TAG, contents)

                            try {
                                result.success(contents)
                                Log.v(TAG, "Config suggestions read response sent")
                            } catch (e: IllegalStateException) {
                                Log.e("btcallback", "Configuration suggestions reply already submitted")
                            }
                        }

                        override fun onTimeout() {
                            Log.v(TAG, "Configuration suggestions read request has timeouted")
                            // The timeout reply is guarded too, since a data reply may already
                            // have been sent for this result.
                            try {
                                result.error("601", "Configuration suggestions read request has timeouted", null)
                            } catch (e: IllegalStateException) {
                                // a reply was already submitted
                            }
                        }

                    })
                    readCharacteristic(suggestionsCharacteristic)
                        .fail { _, status ->
                            result.error("601", "Cannot read configuration suggestions", status)
                        }
                        .enqueue()
                }.fail { _, status ->
                    result.error("601", "Cannot read configuration suggestions (unable to connect)", status)
                }.enqueue()
        }
    }


    /**
     * Enables notifications on the reset characteristic, installs a handler for its reply, then
     * writes a single zero byte. The outcome comes back as a notification, not from the write.
     */
    fun reset(result: MethodChannel.Result) {
        Log.i(TAG, "Resetting configuration to factory defaults of ${device.serialNumber}")
        connectRequest()
            .done { _ ->
                enableNotifications(resetCharacteristic)
                    .done { _ -> Log.v(TAG, "Enabled configuration reset notifications") }
                    .fail { _, status ->
                        try {
                            result.error("604", "Cannot enable configuration reset notifications", status)
                        } catch (e: IllegalStateException) {
                            Log.e("btcallback", "Configuration reset notification enable reply already submitted")
                        }
                    }.enqueue()

                setNotificationCallback(resetCharacteristic)
                    .with { _, data ->
                        val value = data.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 0)
                        Log.v(TAG, "Configuration reset done for ${device.serialNumber}: response ${value}")
                        if (value == null || value != 0) {
                            result.error("604", "Error occured while resetting configuration", value)
                        } else {
                            result.success(null)
                        }
                    }

                // With WRITE_TYPE_NO_RESPONSE, the write's own completion says nothing about the
                // reset; only the notification handler replies with success.
                writeCharacteristic(resetCharacteristic, byteArrayOf(0), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                    .fail { _, status ->
                        result.error("604", "Cannot reset configuration to factory defaults", status)
                    }
                    .enqueue()
            }.fail { _, status ->
                result.error("604", "Cannot reset configuration to factory defaults (unable to connect)", status)
            }.enqueue()
    }

    /**
     * Follows the same sequence as reset, using the save characteristic and code 603: enable
     * notifications, attach a handler, write one zero byte.
     */
    fun save(result: MethodChannel.Result) {
        Log.i(TAG, "Saving configuration of ${device.serialNumber}")
        connectRequest()
            .done { _ ->
                enableNotifications(saveCharacteristic)
                    .done { _ -> Log.v(TAG, "Enabled configuration save notifications") }
                    .fail { _, status ->
                        try {
                            result.error("603", "Cannot enable configuration save notifications", status)
                        } catch (e: IllegalStateException) {
                            Log.e("btcallback", "Configuration save notification enable reply already submitted")
                        }
                    }.enqueue()

                setNotificationCallback(saveCharacteristic)
                    .with { _, data ->
                        val value = data.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 0)
                        Log.v(TAG, "Configuration save done for ${device.serialNumber}, response ${value}")
                        if (value == null || value != 0) {
                            result.error("603", "Error occured while saving configuration", value)
                        } else {
                            result.success(null)
                        }
                    }

                writeCharacteristic(saveCharacteristic, byteArrayOf(0), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                    .fail { _, status -> result.error("603", "Cannot save configuration", status) }
                    .enqueue()
            }.fail { _, status ->
                result.error("603", "Cannot save configuration (unable to connect)", status)
            }.enqueue()
    }

    /**
     * Writes the configuration as UTF-8 bytes to the same characteristic readConfiguration reads;
     * a null payload gets error 201 without connecting.
     */
    fun write(result: MethodChannel.Result, data: String?) {
        Log.i(TAG, "Writing configuration of ${device.serialNumber}")
        if (data == null) {
            result.error("201", "No config data specified", null)
        } else {
            Log.v(TAG, "Sending: ${data}")

            // Success is sent once the write request completes; no notification is awaited, unlike
            // save and reset.
            connectRequest()
                .done { _ ->
                    writeCharacteristic(configCharacteristic, data.toByteArray(Charsets.UTF_8), BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                        .fail { _, status ->
                            result.error("602", "Cannot write configuration", status)
                        }
                        .done { _ -> result.success(null) }
                        .enqueue()
                }.fail { _, status ->
                    result.error("602", "Cannot write configuration (unable to connect)", status)
                }.enqueue()
        }
    }

    /**
     * Returns true only when the service and the config, save and reset characteristics are all
     * present; a missing suggestions characteristic does not make it return false.
     */
    override fun acceptGatt(gatt: BluetoothGatt): Boolean {
        service = gatt.getService(SERVICE_UUID)
        configCharacteristic = service?.getCharacteristic(CHARACTERISTIC_CONFIG)
        saveCharacteristic = service?.getCharacteristic(CHARACTERISTIC_SAVE)
        resetCharacteristic = service?.getCharacteristic(CHARACTERISTIC_RESET)
        suggestionsCharacteristic = service?.getCharacteristic(CHARACTERISTIC_SUGGESTIONS)
        return service != null && configCharacteristic != null && saveCharacteristic != null && resetCharacteristic != null
    }

    /**
     * Drops every cached reference, so later operations pass null characteristics until acceptGatt
     * runs on a new GATT.
     */
    override fun onServicesInvalidated() {
        service = null
        configCharacteristic = null
        saveCharacteristic = null
        resetCharacteristic = null
        suggestionsCharacteristic = null
    }

    /**
     * UUIDs that acceptGatt uses to look up the service and its characteristics.
     */
    companion object {
        private const val TAG = "alex.r.ConfigManager"
        private val SERVICE_UUID = UUID.fromString("4153DC1D-1D21-4CD3-868B-18527460AA02")
        private val CHARACTERISTIC_CONFIG = UUID.fromString("DB2E7800-FB00-4E01-AE9E-001174007C00")
        private val CHARACTERISTIC_SAVE = UUID.fromString("DE2E7800-FB00-4E01-AE9E-001174007C00")
        private val CHARACTERISTIC_RESET = UUID.fromString("DF2E7800-FB00-4E01-AE9E-001174007C00")
        private val CHARACTERISTIC_SUGGESTIONS = UUID.fromString("E02E7800-FB00-4E01-AE9E-001174007C00")
    }
}
