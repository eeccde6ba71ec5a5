// Stand-in for Flutter's io.flutter.plugin.common.EventChannel (the Flutter embedding is not served),
// written from the plug-in's callers: no codec, the handler is kept by the BinaryMessenger stand-in.
package io.flutter.plugin.common

/**
 * A named stream the host listens to (see [BinaryMessenger.listen]).
 */
class EventChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun setStreamHandler(handler: StreamHandler?) {
        messenger.setStreamHandler(name, handler)
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)

        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)
    }
}
