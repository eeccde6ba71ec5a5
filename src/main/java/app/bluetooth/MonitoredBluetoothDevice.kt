package app.bluetooth

/**
 * A device seen while scan metrics are on, with the intervals of its discover and status packets.
 */
class MonitoredBluetoothDevice(
    val address: String,
    val model: String,
    var serialNumber: String? = null,
) {
    val discoveryMetrics = BluetoothMetrics()
    val statusMetrics = BluetoothMetrics()

    fun recordDiscovery(time: Long) {
        discoveryMetrics.recordSeen(time)
    }

    fun recordStatus(time: Long) {
        statusMetrics.recordSeen(time)
    }
}
