// Stand-in for Flutter's io.flutter.embedding.engine.plugins.FlutterPlugin (the Flutter embedding is
// not served), written from the plug-in's callers: the binding carries the context and the messenger.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /** What a host hands a plug-in when it attaches it. */
    class FlutterPluginBinding(val applicationContext: Context, val binaryMessenger: BinaryMessenger)
}
