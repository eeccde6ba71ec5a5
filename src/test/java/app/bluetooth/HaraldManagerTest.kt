package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import app.ble.device.ConnectedStandIn
import example.EngineHost
import io.sentry.Sentry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import protos.AdapterState
import protos.BluetoothScan.BluetoothScanState
import protos.BluetoothScan.ScanStatus
import protos.DeviceData.ConnectionState
import protos.DeviceData.DeviceEvent
import protos.DeviceData.DeviceInfo
import protos.DeviceData.DeviceModel
import protos.DeviceData.DeviceState
import standin.AdvertForm
import standin.DeviceStandIn
import telemetry.StatusData.StatusWithMeta

/** Jobs 1 to 4: HaraldManager's channels as the plug-in's start attaches them, against the device stand-in. */
@RunWith(RobolectricTestRunner::class)
class HaraldManagerTest {
    private val host = EngineHost()
    private val tag = DeviceStandIn(DeviceStandIn.textSerial("ABC12"), DeviceModel.DronetagMini)

    @Before
    fun attach() {
        // The adapter is switched on and given to ConnectedStandIn before attach, so getState
        // starts at Ready as the adapter test expects.
        tag.enableAdapter()
        ConnectedStandIn.useAdapter(tag.adapter)
        host.attach()
    }

    /** HaraldManager and the compat scanner outlive the test: stop the scans, end the links, clear. */
    @After
    fun detach() {
        // Both priorities are cancelled because a test may leave either scan running with its
        // callback still registered on the shadow scanner.
        call("cancelDiscovery", "priority" to "LOW")
        call("cancelDiscovery", "priority" to "HIGH")
        tag.disconnect()
        // Idling the main looper runs the work posted there by the disconnect, before clear
        // empties the manager's lists.
        shadowOf(Looper.getMainLooper()).idle()
        call("clear")
        host.detach()
    }

    /**
     * Makes a synchronous call on the manager channel; the pairs become the argument map, and a
     * repeated key keeps its last value.
     */
    private fun call(method: String, vararg arguments: Pair<String, Any?>) =
        host.call(EngineHost.MANAGER, method, mapOf(*arguments))

    /**
     * Returns a list that grows as the named stream emits, so tests poll its size or read its last
     * entry.
     */
    private fun listen(stream: String) = host.listen(EngineHost.stream(stream))

    /**
     * A reply counts as ok only once it is finished and carries no error, so an unfinished reply
     * is never ok.
     */
    private val EngineHost.Reply.ok get() = done && error == null

    /**
     * A value that is not a ByteArray fails here with a ClassCastException instead of parsing.
     */
    private fun scanState(bytes: Any?) = ScanStatus.parseFrom(bytes as ByteArray)

    /**
     * List replies hold one serialized message per entry; an empty list gives an empty result.
     */
    private fun infos(list: Any?) = (list as List<*>).map { DeviceInfo.parseFrom(it as ByteArray) }

    private fun states(list: Any?) = (list as List<*>).map { DeviceState.parseFrom(it as ByteArray) }

    /** Calls connect and lets [device] advertise (the manager scans for a device it does not manage). */
    private fun connect(device: DeviceStandIn): EngineHost.Reply {
        // start returns at once with an unfinished reply, so the advert is sent only after the
        // manager has begun scanning for the device. The wait below fails the test if no answer
        // ever comes.
        val reply = host.start(EngineHost.MANAGER, "connect", mapOf("serialNumber" to device.serialNumber))
        device.advertise()
        assertTrue(host.waitUntil { reply.done })
        return reply
    }

    @Test
    fun adapterStateFollowsTheAdapterAndItsReceivers() {
        // The stream starts empty and gains one entry for each adapter change the receivers
        // report.
        val states = listen("adapterStateHandler")
        assertEquals(AdapterState.Ready_VALUE, call("getState").value)

        // The shadow adapter is switched off first, so the broadcast that follows finds it
        // Disabled.
        shadowOf(tag.adapter).setEnabled(false)
        host.context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        assertTrue(host.waitUntil { states.size == 1 })
        assertEquals(AdapterState.Disabled_VALUE, call("getState").value)
        // Scanning and connecting are refused while the adapter is off.
        assertEquals("105", call("discover", "priority" to "LOW").error?.first)
        assertEquals("105", call("connect", "serialNumber" to tag.serialNumber).error?.first)

        shadowOf(tag.adapter).setEnabled(true)
        // Re-enabling is reported through the location providers broadcast, so that receiver also
        // re-reads the adapter; the stream then holds exactly Disabled, then Ready.
        host.context.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        assertTrue(host.waitUntil { states.size == 2 })
        assertEquals(listOf(AdapterState.Disabled_VALUE, AdapterState.Ready_VALUE), states)
    }

    @Test
    fun discoveryDecodesAdvertsIntoTheStreams() {
        val scans = listen("scanStateEvents")
        val infos = listen("deviceInfoEvents")
        val known = listen("deviceInfoHandler")
        val statuses = listen("statusEvents")

        // The timeout of 5 is long enough that the scan is still active when it is cancelled
        // below.
        assertTrue(call("discover", "priority" to "LOW", "timeout" to 5).ok)
        assertEquals(BluetoothScanState.ScanActive, scanState(call("getScanState").value).lowPriority)
        // Each of TEXT and PROTO adds one deviceInfoEvents entry, and each status form adds one
        // statusEvents entry. The checks below rely on both info events having arrived by the time
        // the second status has.
        tag.advertise(AdvertForm.TEXT)
        tag.advertise(AdvertForm.PROTO)
        tag.advertise(AdvertForm.STATUS_V1, rssi = -70)
        tag.advertise(AdvertForm.STATUS_V2, rssi = -71)
        assertTrue(host.waitUntil { statuses.size == 2 })

        val decoded = infos.map { DeviceInfo.parseFrom(it as ByteArray) }
        assertEquals(listOf(tag.serialNumber, tag.serialNumber), decoded.map { it.serialNumber })
        assertEquals(listOf(DeviceModel.DronetagMini, DeviceModel.DronetagMini), decoded.map { it.model })
        // deviceInfoHandler sends the whole known list each time, so its last event holds the
        // device once despite two info adverts.
        assertEquals(listOf(tag.serialNumber), infos(known.last()).map { it.serialNumber })
        assertEquals(listOf(tag.address), infos(call("getKnownDevices").value).map { it.address })
        val (v1, v2) = statuses.map { StatusWithMeta.parseFrom(it as ByteArray) }
        assertTrue(v1.hasBasicStatus() && v2.hasExtendedStatus())
        // Each status carries the device serial and that advert's RSSI, -70 then -71, in the order
        // the adverts were sent.
        assertEquals(listOf(tag.serialNumber to -70, tag.serialNumber to -71), listOf(v1, v2).map { it.serialNumber to it.rssi })

        // getScanState turns inactive as soon as cancel returns, while the stream's Inactive event
        // can come later, hence the wait. The first stream entry is the Active one from discover.
        call("cancelDiscovery", "priority" to "LOW")
        assertEquals(BluetoothScanState.ScanInactive, scanState(call("getScanState").value).lowPriority)
        assertTrue(host.waitUntil { scanState(scans.last()).lowPriority == BluetoothScanState.ScanInactive })
        assertEquals(BluetoothScanState.ScanActive, scanState(scans.first()).lowPriority)
        assertTrue(shadowOf(tag.adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    @Test
    fun scanRestartsAndTimesOut() {
        val scans = listen("scanStateEvents")
        call("discover", "priority" to "LOW", "timeout" to 30)
        // A second scan at the same priority replaces the first without going inactive.
        call("discover", "priority" to "LOW", "timeout" to 1)
        // Only one callback is registered, because the restart replaced the first scan rather than
        // adding a second.
        assertEquals(1, shadowOf(tag.adapter.bluetoothLeScanner).scanCallbacks.size)
        // The condition is never true, so this just waits out its limit of 300, which is still
        // short of the replacing scan's timeout of 1.
        host.waitUntil(300) { false }
        assertEquals(BluetoothScanState.ScanActive, scanState(call("getScanState").value).lowPriority)

        // Exactly three events arrive: Active from each discover, then one Inactive when the
        // timeout of 1 ends the scan. The replaced scan adds no Inactive of its own.
        assertTrue(host.waitUntil(5_000) { scans.size == 3 })
        assertEquals(
            listOf(BluetoothScanState.ScanActive, BluetoothScanState.ScanActive, BluetoothScanState.ScanInactive),
            scans.map { scanState(it).lowPriority },
        )
        assertTrue(shadowOf(tag.adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    @Test
    fun knownDevicesTakeALaterModelAndStatusesNeedAKnownDevice() {
        val infos = listen("deviceInfoEvents")
        val statuses = listen("statusEvents")
        call("discover", "priority" to "LOW")
        // Clears the captured info events, sends one advert, waits for its info event, then
        // returns every known device's model, so each call sees the state left by exactly that
        // advert.
        fun knownModels(form: AdvertForm): List<DeviceModel> {
            infos.clear()
            tag.advertise(form)
            assertTrue(host.waitUntil { infos.isNotEmpty() })
            return infos(call("getKnownDevices").value).map { it.model }
        }

        // A status advert of a device not known yet is dropped.
        tag.advertise(AdvertForm.STATUS_V1)
        tag.name = "Tag"
        // A TEXT advert makes the device known with UnknownModel; the status advert sent before it
        // still produced no status event.
        assertEquals(listOf(DeviceModel.UnknownModel), knownModels(AdvertForm.TEXT))
        assertTrue(statuses.isEmpty())
        // The PROTO advert supplies the model for the same known entry, so the list still holds
        // one device.
        assertEquals(listOf(DeviceModel.DronetagMini), knownModels(AdvertForm.PROTO))
        // A later advert without the model does not take it back.
        assertEquals(listOf(DeviceModel.DronetagMini), knownModels(AdvertForm.TEXT))
        // Now that the device is known, one status advert gives exactly one event, and the dropped
        // earlier status is not replayed.
        tag.advertise(AdvertForm.STATUS_V1)
        assertTrue(host.waitUntil { statuses.isNotEmpty() })
        assertEquals(1, statuses.size)
    }

    @Test
    fun connectAnswersWithTheDeviceAndItsStateFollows() {
        val managed = listen("knownDevicesHandler")
        val states = listen("deviceStateHandler")
        val events = listen("deviceEvents")

        val reply = connect(tag)
        val info = DeviceInfo.parseFrom(reply.value as ByteArray)
        assertEquals(tag.serialNumber to DeviceModel.DronetagMini, info.serialNumber to info.model)
        // The reply's timestamp names the device's own channel.
        assertEquals(info.timestamp.toInt(), host.call(EngineHost.device(info.timestamp), "getInstanceId").value)
        assertEquals(listOf(tag.serialNumber), infos(call("getManagedDevices").value).map { it.serialNumber })
        // With one managed device, getDeviceStates has a single entry, and the state stream and
        // deviceEvents agree that it is Connected.
        assertEquals(ConnectionState.Connected, states(call("getDeviceStates").value).single().state)
        assertEquals(listOf(tag.serialNumber), infos(managed.last()).map { it.serialNumber })
        assertEquals(ConnectionState.Connected, states(states.last()).single().state)
        assertEquals(ConnectionState.Connected, DeviceEvent.parseFrom(events.last() as ByteArray).state)

        // A link loss leaves the device not Connected (and no longer managed).
        tag.dropLink()
        // Waits on the newest deviceEvents entry; any state other than Connected ends the wait.
        assertTrue(host.waitUntil { DeviceEvent.parseFrom(events.last() as ByteArray).state != ConnectionState.Connected })
        assertTrue(states(call("getDeviceStates").value).none { it.state == ConnectionState.Connected })

        // Connecting again scans again and answers every caller waiting; once connected, a further
        // connect answers at once.
        val waiting = host.start(EngineHost.MANAGER, "connect", mapOf("serialNumber" to tag.serialNumber))
        assertEquals(tag.serialNumber, DeviceInfo.parseFrom(connect(tag).value as ByteArray).serialNumber)
        assertTrue(waiting.ok)
        // done is read without waiting, which holds only because a device already managed and
        // connected is answered during the call itself.
        val again = host.start(EngineHost.MANAGER, "connect", mapOf("serialNumber" to tag.serialNumber))
        assertTrue(again.done)
        assertEquals(tag.serialNumber, DeviceInfo.parseFrom(again.value as ByteArray).serialNumber)

        // After clear, the replies are empty at once, while the two handler streams send their
        // empty lists later and so are awaited.
        call("clear")
        for (method in listOf("getManagedDevices", "getDeviceStates", "getKnownDevices")) {
            assertEquals(method, emptyList<Any>(), call(method).value)
        }
        assertTrue(host.waitUntil { (managed.last() as List<*>).isEmpty() && (states.last() as List<*>).isEmpty() })
    }

    @Test
    fun connectAndDiscoverRefuseWhatTheyCannotServe() {
        // An unknown priority starts no scan.
        assertEquals("201", call("discover", "priority" to "MEDIUM").error?.first)
        // The refused discover registers no callback and leaves getScanState equal to the default
        // instance, so none of its fields is set.
        assertTrue(shadowOf(tag.adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
        assertEquals(ScanStatus.getDefaultInstance(), scanState(call("getScanState").value))
        // A connect with no serialNumber is refused with the same code as the unknown priority.
        assertEquals("201", call("connect").error?.first)
        // A device without its mcumgr service is not supported: the connect answers its error.
        val unsupported = DeviceStandIn(DeviceStandIn.textSerial("XYZ"), DeviceModel.DronetagMini,
            address = "C0:FF:EE:00:00:02", omit = setOf(DeviceStandIn.SMP[0].first))
        val reply = connect(unsupported)
        assertTrue(reply.toString(), reply.error?.first?.startsWith("301") == true)
        // A failed connect leaves no device in the Connected state.
        assertTrue(states(call("getDeviceStates").value).none { it.state == ConnectionState.Connected })
    }

    @Test
    fun metricsNeedSentryAndRecordTheScan() {
        // Sentry is closed first so the calls below find it disabled, whatever an earlier test
        // left.
        Sentry.close()
        // With no arguments both calls are refused with 201; with enabled given but Sentry not
        // initialised, setMetricsEnabled is refused with 801.
        assertEquals("201", call("initSentry").error?.first)
        assertEquals("201", call("setMetricsEnabled").error?.first)
        assertEquals("801", call("setMetricsEnabled", "enabled" to true).error?.first)
        // Only after initSentry with a DSN is Sentry enabled, and only then can metrics be
        // switched on.
        assertTrue(call("initSentry", "dsn" to DSN, "environment" to "test", "debug" to true).ok)
        assertTrue(Sentry.isEnabled())
        assertTrue(call("setMetricsEnabled", "enabled" to true).ok)

        // Adverts still reach the streams while each is recorded.
        val statuses = listen("statusEvents")
        // Two of the four adverts are status forms, so two status events show that recording did
        // not stop adverts from reaching the streams.
        call("discover", "priority" to "LOW")
        for (form in listOf(AdvertForm.TEXT, AdvertForm.PROTO, AdvertForm.STATUS_V1, AdvertForm.STATUS_V2)) tag.advertise(form)
        assertTrue(host.waitUntil { statuses.size == 2 })
        call("cancelDiscovery", "priority" to "LOW")
        // Metrics are switched off and Sentry is closed before the log is read. By then a Metrics
        // flushing line with a count starting 1 to 9 must exist, and no scan result may have
        // failed.
        call("setMetricsEnabled", "enabled" to false)
        Sentry.close()
        assertFalse(ShadowLog.getLogs().any { it.msg.startsWith("Error handling scan result") })
        assertTrue(ShadowLog.getLogs().any { it.msg.matches(Regex("Metrics: flushing [1-9].*")) })
    }

    private companion object {
        /** Sentry only on this machine (nothing listens there). */
        const val DSN = "http://key@localhost:9/1"
    }
}
