package protocol

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.data.Data

/**
 * A notification callback for a reply that may be cut into any number of notifications at any
 * byte. Subclasses assemble the reply in [onBytes] and call [finish] once it is complete.
 *
 * With a [timeoutMs], [onTimedOut] is called once if the reply is not complete within that time,
 * counted from the callback's creation and restarted by every notification; with null there is no
 * timeout. Nothing is passed on after completion or timeout. The timer runs on the main looper,
 * where the transport delivers notifications.
 */
abstract class FramedReplyCallback(private val timeoutMs: Long?) : DataReceivedCallback {
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable {
        finished = true
        onTimedOut()
    }

    protected var finished = false
        private set

    init {
        restartTimer()
    }

    final override fun onDataReceived(device: BluetoothDevice, data: Data) {
        if (finished) return
        restartTimer()
        data.value?.let { onBytes(it) }
    }

    /** Takes the bytes of one notification. */
    protected abstract fun onBytes(bytes: ByteArray)

    protected abstract fun onTimedOut()

    /** Marks the reply complete: stops the timer and ignores later notifications. */
    protected fun finish() {
        finished = true
        handler.removeCallbacks(timeout)
    }

    private fun restartTimer() {
        if (timeoutMs == null) return
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, timeoutMs)
    }
}
