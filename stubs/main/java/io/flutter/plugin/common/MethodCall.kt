// Stand-in for Flutter's io.flutter.plugin.common.MethodCall (the Flutter embedding is not served):
// a method name and its arguments, written from the plug-in's callers.
package io.flutter.plugin.common

/**
 * One call from the host: [method] and its [arguments] (a map of named arguments, or null).
 */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {

    /** The argument named [key], or null when there are no arguments or no such key. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
