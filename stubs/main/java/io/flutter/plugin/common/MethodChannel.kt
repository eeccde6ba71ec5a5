// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel (the Flutter embedding is not served),
// written from the plug-in's callers: no codec, the handler is kept by the BinaryMessenger stand-in.
package io.flutter.plugin.common

/**
 * A named channel whose handler answers the host's method calls (see [BinaryMessenger.invokeMethod]).
 */
class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMethodCallHandler(name, handler)
    }

    /** The reply to one call. It takes one reply: a second throws IllegalStateException. */
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }
}
