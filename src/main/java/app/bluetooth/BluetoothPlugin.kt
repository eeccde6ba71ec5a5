package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.location.LocationManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * The plug-in's start: the Flutter engine attaches it. It hands HaraldManager its context, its
 * method channel "app.bluetooth/manager" and one event channel per stream, "app.bluetooth/<stream>"
 * (the stream's property name), gives DeviceFactory the messenger and registers the adapter and
 * location receivers. Detaching unregisters the receivers, takes the messenger back from
 * DeviceFactory and the handlers off these channels; HaraldManager keeps its context, and the
 * device channels already opened keep theirs.
 */
class BluetoothPlugin : FlutterPlugin {
    private var methodChannel: MethodChannel? = null
    private val eventChannels = mutableListOf<EventChannel>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val manager = HaraldManager.getInstance()
        val messenger = binding.binaryMessenger
        manager.context = binding.applicationContext
        methodChannel = MethodChannel(messenger, "$PREFIX/manager").also {
            it.setMethodCallHandler(manager)
        }
        mapOf(
            "deviceInfoEvents" to manager.deviceInfoEvents,
            "deviceInfoHandler" to manager.deviceInfoHandler,
            "adapterStateHandler" to manager.adapterStateHandler,
            "scanStateEvents" to manager.scanStateEvents,
            "knownDevicesHandler" to manager.knownDevicesHandler,
            "deviceStateHandler" to manager.deviceStateHandler,
            "deviceEvents" to manager.deviceEvents,
            "statusEvents" to manager.statusEvents,
            "connectionEvents" to manager.connectionEvents,
        ).forEach { (name, handler) ->
            eventChannels += EventChannel(messenger, "$PREFIX/$name").also {
                it.setStreamHandler(handler)
            }
        }
        manager.deviceFactory.messenger = messenger
        binding.applicationContext.registerReceiver(
            manager.bluetoothReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
        )
        binding.applicationContext.registerReceiver(
            manager.locationReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val manager = HaraldManager.getInstance()
        binding.applicationContext.unregisterReceiver(manager.bluetoothReceiver)
        binding.applicationContext.unregisterReceiver(manager.locationReceiver)
        manager.deviceFactory.messenger = null
        eventChannels.forEach { it.setStreamHandler(null) }
        eventChannels.clear()
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
    }

    companion object {
        const val PREFIX = DeviceFactory.CHANNEL_PREFIX
    }
}
