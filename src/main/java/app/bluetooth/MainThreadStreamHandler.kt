package app.bluetooth

import android.os.Handler
import android.os.Looper
import q2.c_2

open class MainThreadStreamHandler : c_2.d_2 {
    private var listener: c_2.b_2? = null

    /**
     * A null sink is ignored, so any earlier listener stays in place.
     */
    override fun a(arguments: Any?, eventSink: c_2.b_2?) {
        if (eventSink != null) {
            this.listener = eventSink
        }
    }

    override fun b(arguments: Any?) {
        listener = null
    }

    // Delivers the event to the current listener on the main thread.
    protected fun sendEvent(data: Any) {
        Handler(Looper.getMainLooper()).post {
            // Read when the post runs, so a cancel before delivery drops the event.
            listener?.a(data)
        }
    }
}
