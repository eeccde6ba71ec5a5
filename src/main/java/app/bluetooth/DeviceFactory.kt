package app.bluetooth

import android.bluetooth.BluetoothDevice
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import protos.DeviceData.DeviceInfo

/**
 * Creates the device connections and registers each one's channels on the Flutter messenger:
 * "app.bluetooth/device/<id>" (its method calls), ".../upload" (upload progress) and
 * ".../download" (download progress), where <id> is the connection's instance id
 * (getInstanceId, and the timestamp of the connect reply).
 */
class DeviceFactory {
    /** Set by the plug-in when it attaches to the engine; until then no channel is registered. */
    var messenger: BinaryMessenger? = null

    fun createDevice(deviceInfo: DeviceInfo, device: BluetoothDevice): BluetoothDeviceConnection {
        val context = HaraldManager.getInstance().context!!
        val connection = BluetoothDeviceConnection(deviceInfo, device, context)
        messenger?.let {
            val name = "$CHANNEL_PREFIX/device/${connection.hashCode()}"
            MethodChannel(it, name).setMethodCallHandler(connection)
            EventChannel(it, "$name/upload").setStreamHandler(connection.uploadProgressEvents)
            EventChannel(it, "$name/download").setStreamHandler(connection.downloadProgressEvents)
        }
        return connection
    }

    companion object {
        const val CHANNEL_PREFIX = "app.bluetooth"
    }
}
