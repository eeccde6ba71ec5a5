/*
 * Keeps the Flutter event sink between onListen and onCancel, and lets subclasses push events
 * through sendEvent on the main looper; events sent while no listener is set are dropped.
 */
package app.bluetooth

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

open class MainThreadStreamHandler : EventChannel.StreamHandler {
    private var listener: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        // A null sink leaves any earlier listener in place.
        if (eventSink != null) {
            this.listener = eventSink
        }
    }

    override fun onCancel(arguments: Any?) {
        listener = null
    }

    // Delivers the event to the current listener on the main thread.
    protected fun sendEvent(data: Any) {
        Handler(Looper.getMainLooper()).post {
            listener?.success(data)
        }
    }
}
