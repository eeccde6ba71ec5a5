package example

import android.content.Context
import android.os.Looper
import app.bluetooth.BluetoothPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Does the Flutter engine's part and no more: attaches the plug-in's start to the messenger
 * stand-in, calls methods on its channels and listens to its streams. Waits run the main looper
 * (where the plug-in answers) and poll, as other threads (timers, the mcumgr worker) answer too.
 */
class EngineHost(val context: Context = RuntimeEnvironment.getApplication()) {
    val messenger = BinaryMessenger()
    private val plugin = BluetoothPlugin()
    private val binding = FlutterPlugin.FlutterPluginBinding(context, messenger)

    /** One reply: [value] on success, or [error] as (code, message, details). */
    class Reply : MethodChannel.Result {
        @Volatile var done = false
        var value: Any? = null
        var error: Triple<String, String?, Any?>? = null

        override fun success(result: Any?) {
            value = result
            done = true
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            error = Triple(errorCode, errorMessage, errorDetails)
            done = true
        }

        override fun notImplemented() = error("notImplemented", null, null)

        override fun toString() = error?.let { "error ${it.first}: ${it.second} (${it.third})" } ?: "ok ${value}"
    }

    fun attach() = plugin.onAttachedToEngine(binding)

    fun detach() = plugin.onDetachedFromEngine(binding)

    /** Calls [method] on [channel] without waiting: its reply reaches the Reply returned. */
    fun start(channel: String, method: String, arguments: Map<String, Any?> = emptyMap()): Reply =
        Reply().also { messenger.invokeMethod(channel, method, arguments, it) }

    /** Calls [method] on [channel] and waits for its reply (not done after [timeoutMs]). */
    fun call(channel: String, method: String, arguments: Map<String, Any?> = emptyMap(), timeoutMs: Long = 10_000): Reply =
        start(channel, method, arguments).also { reply -> waitUntil(timeoutMs) { reply.done } }

    /** Listens to [channel]; its events are appended to the list returned. */
    fun listen(channel: String, events: MutableList<Any?> = java.util.Collections.synchronizedList(mutableListOf())): MutableList<Any?> {
        messenger.listen(channel, null, object : EventChannel.EventSink {
            override fun success(event: Any?) {
                events += event
            }
        })
        return events
    }

    /** Runs the main looper until [condition] holds or [timeoutMs] passes; tells which. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(5)
        }
    }

    companion object {
        const val MANAGER = "${BluetoothPlugin.PREFIX}/manager"

        fun stream(name: String) = "${BluetoothPlugin.PREFIX}/$name"

        fun device(instanceId: Any?) = "${BluetoothPlugin.PREFIX}/device/$instanceId"
    }
}
