/*
 * Tests the calls the device answers in notifications: texts ended by 0x00, lists of texts ended
 * by an empty entry, and the event log as a stream of length-delimited records ended by a zero
 * length. chunkSize splits the device's replies into notifications, and stallAfter holds them back
 * until release. elapse moves the main looper's clock, where the reply timeouts run.
 */
package app.ble.device

import app.events.EventProto.Event
import app.events.EventProto.LogRecord
import app.events.EventProto.Severity
import example.EngineHost
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.RFile

/**
 * Jobs 9 to 11 through the device channel: the services that answer in notifications (a text, a
 * list of texts, a stream of records), and the rules of those replies.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceNotifiedRepliesTest {
    private val d = ConnectedStandIn()
    private val records = listOf(
        LogRecord.newBuilder().setCode(1).setSeverity(Severity.ERROR.number).build(),
        // Message (field 5) of 200 bytes: the record's length takes two bytes.
        LogRecord.getParser().parseFrom(byteArrayOf(0x2A, -56, 1) + "m".repeat(200).toByteArray()),
    )

    @After
    fun close() = d.close()

    /**
     * Each reply element is the bytes of one Event, which wraps a record together with the
     * device's serial number.
     */
    private fun events(replies: Any?) = (replies as List<*>).map { Event.getDefaultInstance().parserForType.parseFrom(it as ByteArray) }

    @Test
    fun readsWritesSavesAndResetsConfiguration() {
        d.device.config = "a=1"
        d.device.suggestions = "a=2"
        d.device.factoryConfig = "a=0"
        d.connect()
        assertEquals("a=1", d.value("readConfiguration"))
        assertEquals("a=2", d.value("readConfigurationSuggestions"))
        d.value("writeConfiguration", mapOf("config" to "a=3"))
        assertEquals("a=3", d.device.config)
        d.value("saveConfiguration")
        assertEquals("a=3", d.device.savedConfig)
        d.value("resetConfiguration")
        assertEquals("a=0", d.device.config)
    }

    @Test
    fun readsClearsAndSuspendsRFiles() {
        d.device.rfiles["/a"] = RFile(byteArrayOf(9))
        d.device.rfiles["/b"] = RFile(byteArrayOf(8))
        d.connect()
        assertArrayEquals(byteArrayOf(9), d.value("readRFileInfo", mapOf("path" to "/a")) as ByteArray)
        assertEquals(listOf("/a", "/b"), d.value("readRFileList"))
        d.value("clearRFile", mapOf("path" to "/a"))
        assertTrue(d.device.rfiles["/a"]!!.cleared)
        d.value("suspendRFile", mapOf("path" to "/b", "suspendEnabled" to true))
        assertTrue(d.device.rfiles["/b"]!!.suspended)
        d.value("suspendRFile", mapOf("path" to "/b", "suspendEnabled" to false))
        assertFalse(d.device.rfiles["/b"]!!.suspended)
    }

    @Test
    fun readsEventLogAndForwardsLiveEventsWhileEnabled() {
        d.device.logRecords += records[0]
        d.connect()
        val log = events(d.value("readEventLog"))
        assertEquals(listOf(records[0]), log.map { it.event })
        assertEquals(d.device.serialNumber, log[0].serialNumber)
        // Live events arrive on the connectionEvents stream, not as a reply.
        val live = d.host.listen(EngineHost.stream("connectionEvents"))
        d.value("enableEventNotifications")
        d.device.emitEvent(records[1])
        d.host.waitUntil { live.isNotEmpty() }
        assertEquals(listOf(records[1]), events(live).map { it.event })
        d.value("disableEventNotifications")
        d.device.emitEvent(records[0])
        // Waits 200 ms; the event sent after disabling must not arrive.
        d.host.waitUntil(200) { false }
        assertEquals(1, live.size)
    }

    @Test
    fun repliesSpreadOverSeveralNotificationsAreJoined() {
        // One byte per notification, so the text, each list entry and the second record's two-byte
        // length are all cut across notifications.
        d.device.chunkSize = 1
        d.device.config = "a=1\nb=2"
        d.device.rfiles["/a"] = RFile(byteArrayOf())
        d.device.rfiles["/bb"] = RFile(byteArrayOf())
        d.device.logRecords += records
        d.connect()
        assertEquals("a=1\nb=2", d.value("readConfiguration"))
        assertEquals(listOf("/a", "/bb"), d.value("readRFileList"))
        assertEquals(records, events(d.value("readEventLog")).map { it.event })
    }

    @Test
    fun stalledRepliesTimeOut() {
        d.device.config = "a=1"
        d.device.logRecords += records
        d.device.rfiles["/a"] = RFile(byteArrayOf())
        d.connect()
        // Replies stop after their first two bytes. The config text needs four (a, =, 1, 0x00), so
        // neither reply completes.
        d.device.stallAfter = 2
        val config = d.start("readConfiguration")
        val list = d.start("readRFileList")
        d.elapse(4_000)
        assertFalse(config.done)
        // The text reply's 5000 ms timeout, restarted by its last notification, has passed by 5500
        // ms, and the reply answers 601.
        d.elapse(1_500)
        assertEquals("601", config.error?.first)
        // The list's timeout answers nothing, and the rest of the list comes too late.
        d.device.release()
        // elapse(0) runs the released notifications; the list's callback has already timed out, so
        // it ignores them.
        d.elapse(0)
        assertFalse(list.done)
        // One length byte plus the first record's bytes, so exactly the first delimited record
        // gets through before the stall.
        d.device.stallAfter = records[0].serializedSize + 1
        val log = d.start("readEventLog")
        d.elapse(19_000)
        assertFalse(log.done)
        d.elapse(1_500)
        // The stream's timeout passes between 19 000 and 20 500 ms and ends the stream; the reply
        // holds the one record that arrived.
        assertEquals(records.take(1), events(log.value).map { it.event })
    }

    @Test
    fun clearRFileTakesStatus6AsSuccessWhereSuspendRFileFails() {
        d.connect()
        // For a missing file, clearRFile answers null, while suspendRFile fails with code 506, a
        // message and the device's status 6.
        assertEquals(null, d.value("clearRFile", mapOf("path" to "/none")))
        val suspend = d.call("suspendRFile", mapOf("path" to "/none", "suspendEnabled" to true))
        assertEquals(Triple("506", "Failed to suspend RFile: file does not exist", 6), suspend.error)
    }
}
