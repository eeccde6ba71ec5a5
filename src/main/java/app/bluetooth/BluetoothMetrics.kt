package app.bluetooth

/**
 * The time between the last two sightings of something.
 */
class BluetoothMetrics {
    private var lastSeen: Long? = null

    /** Milliseconds between the last two recordSeen calls; null until the second one. */
    var lastSeenDelta: Double? = null
        private set

    fun recordSeen(time: Long) {
        lastSeen?.let { lastSeenDelta = (time - it).toDouble() }
        lastSeen = time
    }
}
