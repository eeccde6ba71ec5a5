package app.ble.device

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import app.bluetooth.HaraldManager
import example.EngineHost
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import protos.DeviceData.DeviceInfo
import protos.DeviceData.DeviceModel
import standin.AdvertForm
import standin.DeviceStandIn

/**
 * A device stand-in connected through the manager channel ("connect" scans for it; what the device
 * holds and omits is set before), and its device channel: [call] or [start] a method on it,
 * [listen] to one of its progress streams.
 */
class ConnectedStandIn(model: DeviceModel = DeviceModel.DronetagRider) {
    val device = DeviceStandIn(DeviceStandIn.textSerial("ABC12"), model)
    val host = EngineHost()
    lateinit var info: DeviceInfo
    val channel get() = EngineHost.device(info.timestamp)

    fun connect() = apply {
        device.enableAdapter()
        device.advertForm = AdvertForm.PROTO
        useAdapter(device.adapter)
        host.attach()
        val reply = host.start(EngineHost.MANAGER, "connect", mapOf("serialNumber" to device.serialNumber))
        var adverts = 0
        host.waitUntil { if (adverts++ % 20 == 0) device.advertise(); reply.done }
        assertNull(reply.error)
        check(reply.done) { "not connected" }
        info = DeviceInfo.parseFrom(reply.value as ByteArray)
    }

    fun call(method: String, arguments: Map<String, Any?> = emptyMap()) = host.call(channel, method, arguments)

    /** Calls [method] without waiting for its reply. */
    fun start(method: String, arguments: Map<String, Any?> = emptyMap()) = host.start(channel, method, arguments)

    /** Calls [method] and gives its reply's value, failing on an error reply. */
    fun value(method: String, arguments: Map<String, Any?> = emptyMap()): Any? =
        call(method, arguments).also { assertNull("$method: $it", it.error) }.value

    fun listen(stream: String) = host.listen("$channel/$stream")

    /** Advances the main looper's clock by [ms] (the callbacks' timeouts run there). */
    fun elapse(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    fun close() {
        host.call(EngineHost.MANAGER, "cancelDiscovery", mapOf("priority" to "HIGH"))
        host.call(EngineHost.MANAGER, "clear")
        host.detach()
    }

    companion object {
        /**
         * HaraldManager is a process-wide singleton, while Robolectric gives each test a new
         * Bluetooth adapter: points its scan service at the test's [adapter].
         */
        fun useAdapter(adapter: BluetoothAdapter) {
            val service = ReflectionHelpers.getField<Any>(HaraldManager.getInstance(), "bluetoothUtils")
            ReflectionHelpers.setField(service, "adapter", adapter)
        }
    }
}
