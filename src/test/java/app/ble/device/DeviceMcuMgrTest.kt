/*
 * Tests firmware images and files on the device's chips, chosen by a chip index. Progress streams
 * are listened to before the call starts. Each event is a Progress message in bytes, and its
 * progress field counts the bytes moved so far against total. One test reassigns d to a device of
 * another model, and close then acts on that one.
 */
package app.ble.device

import device.firmware.SlotProto.Slot
import device.firmware.SlotProto.SlotRole
import device.firmware.SlotProto.SlotState
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto.FirmwareUpdateProto.Progress
import proto.FirmwareUpdateProto.Status
import protos.DeviceData.DeviceModel
import standin.Image

/** Jobs 7 and 8 through the device channel: firmware images and files on the mcumgr chips. */
@RunWith(RobolectricTestRunner::class)
class DeviceMcuMgrTest {
    private var d = ConnectedStandIn()
    /**
     * 600 bytes counting up and wrapping through the byte range.
     */
    private val file = ByteArray(600) { it.toByte() }

    @After
    fun close() = d.close()

    private fun progress(events: List<Any?>) = events.map { Progress.parseFrom(it as ByteArray) }

    @Test
    fun readsUploadsTestsConfirmsAndErasesFirmwareImages() {
        d.device.chips[2].images += Image(0, ByteArray(40), version = "1.0.0", active = true, confirmed = true)
        d.connect()
        val slots = (d.value("readFirmwareImages") as List<*>).map { Slot.getDefaultInstance().parserForType.parseFrom(it as ByteArray) }
        assertEquals(listOf(Triple(2, "1.0.0", SlotRole.primary.number)), slots.map { Triple(it.chipIdValue, it.version, it.slotValue) })
        // Flags are sorted on both sides, so their order in the reply does not matter.
        assertEquals(listOf(SlotState.bootable, SlotState.active, SlotState.confirmed).sorted(), slots[0].flagsList.sorted())

        val upload = d.listen("upload")
        val image = ByteArray(300) { 2 }
        assertEquals(Status.Completed.number, d.value("uploadFirmwareImage", mapOf("bytes" to image, "chip" to 1)))
        val uploaded = d.device.chips[1].images.single()
        assertArrayEquals(image, uploaded.data)
        assertTrue(d.host.waitUntil { upload.size == 3 })
        // Progress comes in steps of 128 bytes: 128, 256, then the 300 total. That makes three
        // events for a 300-byte image, all for chip 1.
        assertEquals(listOf(128, 256, 300).map { Triple(1, it, 300) }, progress(upload).map { Triple(it.chipId, it.progress, it.total) })

        d.value("testFirmwareImage", mapOf("hash" to uploaded.hash, "chip" to 1))
        // Testing marks the image pending without making it permanent; confirming below makes it
        // permanent.
        assertEquals(true to false, uploaded.pending to uploaded.permanent)
        d.value("confirmFirmwareImage", mapOf("hash" to uploaded.hash, "chip" to 1))
        assertTrue(uploaded.permanent)
        d.value("eraseFirmwareImage", mapOf("chip" to 1))
        assertEquals(0, d.device.chips[1].images.size)
    }

    @Test
    fun uploadsDownloadsAndListsFiles() {
        d.device.chips[0].files["/f"] = file
        d.connect()
        val upload = d.listen("upload")
        val download = d.listen("download")
        d.value("uploadFile", mapOf("path" to "/g", "chip" to 1, "bytes" to file))
        assertArrayEquals(file, d.device.chips[1].files["/g"])
        assertArrayEquals(file, d.value("downloadFile", mapOf("path" to "/f", "chip" to 0)) as ByteArray)
        // The 600-byte file gives five upload events and three download events (256, 512, 600).
        assertTrue(d.host.waitUntil { upload.size == 5 && download.size == 3 })
        assertEquals(listOf(256, 512, 600), progress(download).map { it.progress })
        assertEquals(600, progress(upload).last().progress)
        // A missing file is listed as null.
        assertEquals(mapOf("/none" to null, "/g" to 600), d.value("listFileSizes", mapOf("paths" to listOf("/none", "/g"), "chip" to 1)))
    }

    @Test
    fun cancelFirmwareUploadStopsARunningUpload() {
        d.connect()
        val upload = d.listen("upload")
        // 6400 bytes is fifty steps of 128, so the upload is still running when its first progress
        // event arrives and the cancel is sent.
        val reply = d.start("uploadFirmwareImage", mapOf("bytes" to ByteArray(128 * 50), "chip" to 0))
        assertTrue(d.host.waitUntil { upload.isNotEmpty() })
        d.value("cancelFirmwareUpload")
        assertTrue(d.host.waitUntil { reply.done })
        // The cancelled upload's reply fails with 106 and leaves no image on chip 0. With no
        // upload left, a second cancel answers 103.
        assertEquals("106", reply.error?.first)
        assertTrue(d.device.chips[0].images.isEmpty())
        assertEquals("103", d.call("cancelFirmwareUpload").error?.first)
    }

    @Test
    fun chipIndexTheModelLacksAnswers259Or269() {
        // The Beacon model has no chip at index 1, so file calls answer 259 and image calls answer
        // 269. The field's unconnected instance is replaced, and close acts on this one.
        d = ConnectedStandIn(DeviceModel.DronetagBeacon).connect()
        val chip = mapOf("chip" to 1)
        val hash = chip + ("hash" to byteArrayOf(1))
        val files = listOf("uploadFile" to chip + mapOf("path" to "/a", "bytes" to file),
            "downloadFile" to chip + ("path" to "/a"), "listFileSizes" to chip + ("paths" to listOf("/a")))
        val images = listOf("testFirmwareImage" to hash, "confirmFirmwareImage" to hash, "eraseFirmwareImage" to chip,
            "uploadFirmwareImage" to chip + ("bytes" to file))
        for ((method, arguments) in files) assertEquals(method, "259", d.call(method, arguments).error?.first)
        for ((method, arguments) in images) assertEquals(method, "269", d.call(method, arguments).error?.first)
        // an index that names no chip priority
        assertEquals("269", d.call("eraseFirmwareImage", mapOf("chip" to 7)).error?.first)
    }

    @Test
    fun legacyDevicesServeTheSecondChipInThePrimaryService() {
        d.device.legacy = true
        d.device.chips[1].files["/f"] = file
        d.connect()
        // With legacy set, chip 1's files are still listed through chip index 1.
        assertEquals(mapOf("/f" to 600), d.value("listFileSizes", mapOf("paths" to listOf("/f"), "chip" to 1)))
    }
}
