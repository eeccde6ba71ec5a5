// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter embedding is not
// served): no engine and no message codec. It keeps the handlers that MethodChannel and EventChannel
// register under their channel names, so that a host (an example host or a test) can call them.
package io.flutter.plugin.common

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The host side of the channels. Calls run on the caller's thread (the host's platform thread).
 * As in the engine: a [MethodChannel.Result] takes one reply (a second throws IllegalStateException
 * "Reply already submitted"), a handler's RuntimeException becomes the reply `error("error", message,
 * stack trace)`, a call on a channel with no handler answers notImplemented, a new listener cancels
 * the previous one, and a sink drops events once cancelled.
 */
class BinaryMessenger {
    private val methodHandlers = ConcurrentHashMap<String, MethodChannel.MethodCallHandler>()
    private val streamHandlers = ConcurrentHashMap<String, EventChannel.StreamHandler>()
    private val sinks = ConcurrentHashMap<String, Sink>()

    internal fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) methodHandlers.remove(channel) else methodHandlers[channel] = handler
    }

    internal fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
        if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
    }

    /** Calls [method] with [arguments] (a map of named arguments) on [channel]; the reply reaches [result]. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val reply = Reply(result)
        val handler = methodHandlers[channel] ?: return reply.notImplemented()
        try {
            handler.onMethodCall(MethodCall(method, arguments), reply)
        } catch (e: RuntimeException) {
            Log.e(TAG, "Failed to handle method call $channel.$method", e)
            if (!reply.replied.get()) reply.error("error", e.message, Log.getStackTraceString(e))
        }
    }

    /** Listens to the stream on [channel]: its events reach [events] until another listener takes the channel. */
    fun listen(channel: String, arguments: Any?, events: EventChannel.EventSink) {
        val handler = checkNotNull(streamHandlers[channel]) { "No stream handler on $channel" }
        val sink = Sink(channel, events)
        if (sinks.put(channel, sink) != null) handler.onCancel(null)
        handler.onListen(arguments, sink)
    }

    private class Reply(private val result: MethodChannel.Result) : MethodChannel.Result {
        val replied = AtomicBoolean()

        private fun submit() = check(replied.compareAndSet(false, true)) { "Reply already submitted" }

        override fun success(result: Any?) {
            submit()
            this.result.success(result)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            submit()
            result.error(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() {
            submit()
            result.notImplemented()
        }
    }

    private inner class Sink(
        private val channel: String,
        private val events: EventChannel.EventSink,
    ) : EventChannel.EventSink {
        override fun success(event: Any?) {
            if (sinks[channel] === this) events.success(event)
        }
    }

    private companion object {
        const val TAG = "BinaryMessenger"
    }
}
