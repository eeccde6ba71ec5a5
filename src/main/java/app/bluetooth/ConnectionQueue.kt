package app.bluetooth

import android.bluetooth.BluetoothDevice
import io.flutter.plugin.common.MethodChannel
import protos.DeviceData.DeviceInfo

/**
 * The connect requests waiting for their device, by serial number. An advertisement of a waiting
 * device starts its connection once; the connection answers the request through [submitReply].
 */
class ConnectionQueue(
    private val deviceFactory: DeviceFactory,
    private val deviceManager: DeviceManager,
) {
    private val requests = mutableMapOf<String, MutableList<MethodChannel.Result>>()
    private val connecting = mutableSetOf<String>()

    /** Requests for the same serial number wait together and are answered together. */
    fun addRequest(serialNumber: String, result: MethodChannel.Result) {
        requests.getOrPut(serialNumber) { mutableListOf() }.add(result)
    }

    fun hasPendingConnection(serialNumber: String): Boolean = requests.containsKey(serialNumber)

    /**
     * Answers the pending requests with [reply] and drops them.
     *
     * @throws IllegalStateException when no request is pending (it was already answered).
     */
    fun submitReply(serialNumber: String, reply: (MethodChannel.Result) -> Unit) {
        val results = requests.remove(serialNumber)
            ?: throw IllegalStateException("No pending connection for $serialNumber")
        connecting.remove(serialNumber)
        results.forEach(reply)
    }

    /** Answers every pending request with error 106 and drops them. */
    fun cancelAll() {
        val pending = requests.values.flatten()
        requests.clear()
        connecting.clear()
        pending.forEach { it.error("106", "Connection request was cancelled", null) }
    }

    /**
     * Connects a waiting device on its first advertisement: the managed connection if there is
     * one, else a new one.
     */
    fun onAdvertisement(info: DeviceInfo, device: BluetoothDevice) {
        val serialNumber = info.serialNumber
        if (!requests.containsKey(serialNumber) || !connecting.add(serialNumber)) return
        val connection = deviceManager.getDevice(serialNumber)
            ?: deviceFactory.createDevice(info, device)
        connection.connect()
    }
}
