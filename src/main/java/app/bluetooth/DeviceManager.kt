/*
 * Keeps two maps keyed by serial number: one of connections, one of connection states. Each is a
 * StreamingMapState given a stream handler and a function that turns an entry into the item
 * streamed. Writes go through update and reads through snapshot. A state can be set for a serial
 * number with no managed connection, while remove and clearDevices empty both maps together.
 */
package app.bluetooth

import protos.DeviceData.ConnectionState
import protos.DeviceData.DeviceEvent
import protos.DeviceData.DeviceInfo
import protos.DeviceData.DeviceState

/**
 * The managed device connections and their connection states, by serial number. Every change
 * pushes the managed devices' infos (to knownDevicesHandler) and the state list (to
 * deviceStateHandler); every state set also sends a DeviceEvent.
 */
class DeviceManager(
    deviceStateHandler: ListStreamHandler<DeviceState>,
    knownDevicesHandler: ListStreamHandler<DeviceInfo>,
    private val deviceEvents: ByteStreamSender<DeviceEvent>,
) {
    private val devices: ObservableMap<String, BluetoothDeviceConnection> =
        StreamingMapState(knownDevicesHandler) { it.value.deviceInfo }

    private val states: ObservableMap<String, ConnectionState> =
        StreamingMapState(deviceStateHandler) { toDeviceState(it.key, it.value) }

    fun add(device: BluetoothDeviceConnection) {
        // A second connection with the same serial number replaces the first.
        devices.update { it[device.serialNumber] = device }
    }

    /** Drops the connection and its state. */
    fun remove(serialNumber: String) {
        devices.update { it.remove(serialNumber) }
        states.update { it.remove(serialNumber) }
    }

    fun contains(serialNumber: String): Boolean = devices.snapshot().containsKey(serialNumber)

    fun getDevice(serialNumber: String): BluetoothDeviceConnection? =
        devices.snapshot()[serialNumber]

    fun getDeviceState(serialNumber: String): ConnectionState? = states.snapshot()[serialNumber]

    fun setConnectionState(serialNumber: String, state: ConnectionState) {
        states.update { it[serialNumber] = state }
        // Sent on every call, even when the state is unchanged.
        deviceEvents.sendData(
            DeviceEvent.newBuilder().setSerialNumber(serialNumber).setState(state).build()
        )
    }

    fun getManagedDevices(): List<BluetoothDeviceConnection> = devices.snapshot().values.toList()

    fun getDeviceStates(): List<DeviceState> =
        states.snapshot().map { toDeviceState(it.key, it.value) }

    fun clearDevices() {
        // Clears both maps but sends no DeviceEvent, unlike setConnectionState.
        devices.update { it.clear() }
        states.update { it.clear() }
    }

    /**
     * Shared by the states stream and getDeviceStates, so both build the same message.
     */
    private fun toDeviceState(serialNumber: String, state: ConnectionState): DeviceState =
        DeviceState.newBuilder().setSerialNumber(serialNumber).setState(state).build()
}
