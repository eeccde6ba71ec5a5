/*
 * Tests the device channel's calls on plain GATT characteristics and on the link. Each test first
 * shapes d.device (characteristics left out or refusing, preset bytes) and then connects, since
 * services are discovered while connecting. Results are checked through d.value, which fails on an
 * error reply, or through the first element of d.call's error, a code string. close after each
 * test cancels the high-priority discovery, clears the manager and detaches the host.
 */
package app.ble.device

import device.firmware.ComponentType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DeviceStandIn

/** Jobs 5, 6 and 12 to 15 through the device channel: the plain GATT services and the link. */
@RunWith(RobolectricTestRunner::class)
class DeviceGattServicesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own unconnected device.
     */
    private val d = ConnectedStandIn()

    @After
    fun close() = d.close()

    @Test
    fun isServiceSupportedAnswersTheRegisteredServices() {
        d.device.omitted += DeviceStandIn.JCAB
        d.connect()
        val tags = listOf(ComponentType.FLIGHT_CONTROL, ComponentType.EVENT_LOG, ComponentType.JCAB_DATA,
            ComponentType.R_FILE_MANAGEMENT, ComponentType.CONFIGURATION)
        // Mapped tag by tag: true, true, false for the omitted JCAB service, true, and null for
        // CONFIGURATION, the same answer as a number that is no tag.
        assertEquals(listOf(true, true, false, true, null), tags.map { d.value("isServiceSupported", mapOf("tag" to it.number)) })
        // a number that names no tag
        assertEquals(null, d.value("isServiceSupported", mapOf("tag" to 99)))
    }

    @Test
    fun readsDeviceAndFirmwareInfo() {
        d.device.deviceInfo = byteArrayOf(1, 2)
        d.device.firmwareInfo = byteArrayOf(3)
        d.connect()
        assertArrayEquals(byteArrayOf(1, 2), d.value("readDeviceInfo") as ByteArray)
        assertArrayEquals(byteArrayOf(3), d.value("readFirmwareInfo") as ByteArray)
    }

    @Test
    fun setsFlightControlState() {
        d.connect()
        // The reply echoes the state, and flightState shows the device stored it.
        assertEquals(2, d.value("setFlightControlState", mapOf("state" to 2)))
        assertEquals(2, d.device.flightState)
    }

    @Test
    fun confirmsAssistedData() {
        d.device.agnssFiles["a.ubx"] = 0
        d.connect()
        // With a.ubx preset at index 0, the new file b.ubx is answered with index 1.
        assertEquals(1, d.value("confirmSingleAssistedData", mapOf("filename" to "b.ubx")))
        assertEquals(listOf(0, 1), d.value("confirmAllAssistedData", mapOf("count" to 2)))
        // more indices than asked for: the first count are answered, once
        assertEquals(listOf(0), d.value("confirmAllAssistedData", mapOf("count" to 1)))
    }

    @Test
    fun writesAndClearsJcabData() {
        d.connect()
        d.value("writeJCABData", mapOf("data" to byteArrayOf(5, 6)))
        assertArrayEquals(byteArrayOf(5, 6), d.device.jcabData)
        d.value("clearJCABData")
        assertEquals(0, d.device.jcabData.size)
    }

    @Test
    fun refusedWritesAndLinksAnswerTheirErrors() {
        d.device.rejected += setOf(DeviceStandIn.JCAB_DATA, DeviceStandIn.JCAB_CONTROL)
        d.connect()
        // Writes the device rejects answer 614, on both the data and the control characteristic.
        assertEquals("614", d.call("writeJCABData", mapOf("data" to byteArrayOf(5))).error?.first)
        assertEquals("614", d.call("clearJCABData").error?.first)
        d.device.refuseLinks = true
        // After the drop, links are refused, so the three configuration calls fail, each with its
        // own code: 602, 603 and 604.
        d.device.dropLink()
        val calls = listOf("writeConfiguration" to mapOf("config" to "a=1"), "saveConfiguration" to emptyMap(),
            "resetConfiguration" to emptyMap())
        val errors = calls.map { (method, arguments) -> d.call(method, arguments).error?.first }
        assertEquals(listOf("602", "603", "604"), errors)
    }

    @Test
    fun reportsInstanceIdResetsAndDisconnects() {
        d.connect()
        // The instance id is the connection info's timestamp as an Int, the same value that names
        // the channel.
        assertEquals(d.info.timestamp.toInt(), d.value("getInstanceId"))
        d.value("reset")
        assertEquals(1, d.device.chips[0].resets)
        d.value("disconnect")
        assertTrue(d.device.links.isEmpty())
    }

    @Test
    fun missingCharacteristicsAnswer310() {
        d.device.omitted += setOf(DeviceStandIn.DEVICE_INFO, DeviceStandIn.FIRMWARE_INFO, DeviceStandIn.CONFIG_SUGGESTIONS,
            DeviceStandIn.RFILES, DeviceStandIn.FLIGHT_STATE)
        d.connect()
        val path = mapOf("path" to "/a")
        val calls = listOf("readDeviceInfo" to emptyMap(), "readFirmwareInfo" to emptyMap(), "readConfigurationSuggestions" to emptyMap(),
            "readRFileInfo" to path, "readRFileList" to emptyMap(), "clearRFile" to path,
            "suspendRFile" to path + ("suspendEnabled" to true),
            "setFlightControlState" to mapOf("state" to 1))
        // The method name is the assertion's message, so a failure tells which call did not answer
        // 310.
        for ((method, arguments) in calls) assertEquals(method, "310", d.call(method, arguments).error?.first)
    }

    @Test
    fun argumentsLeftOutAnswer201() {
        d.connect()
        // Each call lacks at least one argument it needs, such as the hash, the chip, bytes,
        // paths, config, path, suspendEnabled, state, filename, count or data.
        // confirmFirmwareImage appears twice: once with nothing and once with only the chip.
        val calls = listOf("testFirmwareImage" to mapOf("chip" to 0), "confirmFirmwareImage" to emptyMap(),
            "confirmFirmwareImage" to mapOf("chip" to 0), "eraseFirmwareImage" to emptyMap(),
            "uploadFirmwareImage" to mapOf("chip" to 0), "uploadFile" to mapOf("path" to "/a", "chip" to 0),
            "downloadFile" to mapOf("path" to "/a"), "listFileSizes" to mapOf("chip" to 0), "writeConfiguration" to emptyMap(),
            "readRFileInfo" to emptyMap(), "clearRFile" to emptyMap(), "suspendRFile" to mapOf("path" to "/a"),
            "setFlightControlState" to emptyMap(), "confirmSingleAssistedData" to emptyMap(),
            "confirmAllAssistedData" to emptyMap(), "writeJCABData" to emptyMap())
        for ((method, arguments) in calls) assertEquals(method, "201", d.call(method, arguments).error?.first)
    }
}
