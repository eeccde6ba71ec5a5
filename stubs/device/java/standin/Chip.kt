// Stands in for one mcumgr chip of a drone-ID device (its file system, image slots and reset), in the
// framing of the mcumgr stand-in's McuMgrBleTransport.
package standin

import io.runtime.mcumgr.ble.SmpFrame
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest

/**
 * An image in a slot (0 primary, 1 secondary). [version] and [hash] default to those of [data]:
 * the MCUboot header's version (major.minor.revision) when it has one, and its SHA-256.
 */
class Image(
    var slot: Int,
    var data: ByteArray,
    var version: String = versionOf(data),
    var hash: ByteArray = MessageDigest.getInstance("SHA-256").digest(data),
    var active: Boolean = false,
    var confirmed: Boolean = false,
    var pending: Boolean = false,
    var permanent: Boolean = false,
    var bootable: Boolean = true,
) {
    private companion object {
        fun versionOf(data: ByteArray): String {
            val header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
            if (data.size < 32 || header.getInt(0) != 0x96f3b83d.toInt()) return ""
            return "${data[20].toInt() and 0xFF}.${data[21].toInt() and 0xFF}.${header.getShort(22).toInt() and 0xFFFF}"
        }
    }
}

/**
 * One chip, answering the requests written to its SMP characteristic: file read and write (group 8;
 * a path it does not hold answers the group's NOT_FOUND, 3), image state, test, confirm, upload and
 * erase (group 1; an unknown hash answers NO_ENTRY, 5) and reset (group 0: a pending image in slot
 * 1 takes slot 0). Anything else answers NOT_SUPPORTED (8).
 */
class Chip {
    val files = linkedMapOf<String, ByteArray>()
    val images = mutableListOf<Image>()
    var resets = 0
    private var received = ByteArray(0)
    private var upload = ByteArray(0)
    private var uploadSize = 0

    /** Takes written bytes; gives the reply frames of the requests they complete. */
    fun receive(bytes: ByteArray): List<ByteArray> {
        received += bytes
        val replies = mutableListOf<ByteArray>()
        while (SmpFrame.length(received) in 0..received.size) {
            val request = SmpFrame.parse(received.copyOf(SmpFrame.length(received)))
            received = received.copyOfRange(SmpFrame.length(received), received.size)
            val body = request.body
            val reply = when (Triple(request.op, request.group, request.command)) {
                Triple(0, 8, 0) -> files[body["name"]]?.let { file ->
                    val off = body.int("off").coerceAtMost(file.size)
                    mapOf("data" to file.copyOfRange(off, minOf(file.size, off + CHUNK)),
                        "len" to file.size.takeIf { off == 0 })
                } ?: mapOf("err" to mapOf("group" to 8, "rc" to 3))
                Triple(2, 8, 0) -> {
                    val name = body["name"] as String
                    files[name] = (files[name] ?: ByteArray(0)).copyOf(body.int("off")) + body["data"] as ByteArray
                    mapOf("off" to files[name]!!.size)
                }
                Triple(0, 1, 0) -> state()
                Triple(2, 1, 0) -> imageState(body["hash"] as ByteArray?, body["confirm"] == true)
                Triple(2, 1, 1) -> {
                    upload = upload.copyOf(body.int("off")) + body["data"] as ByteArray
                    if (body.int("off") == 0) uploadSize = body.int("len")
                    if (upload.size >= uploadSize) {
                        images.removeAll { it.slot == 1 }
                        images += Image(1, upload)
                    }
                    mapOf("off" to upload.size)
                }
                Triple(2, 1, 5) -> emptyMap<String, Any?>().also { images.removeAll { it.slot == 1 } }
                Triple(2, 0, 5) -> emptyMap<String, Any?>().also { reset() }
                else -> mapOf("rc" to 8)
            }
            replies += SmpFrame(request.op + 1, request.group, request.command, request.sequence, reply).toByteArray()
        }
        return replies
    }

    private fun state() = mapOf("images" to images.sortedBy { it.slot }.map {
        mapOf("slot" to it.slot, "version" to it.version, "hash" to it.hash, "bootable" to it.bootable,
            "pending" to it.pending, "confirmed" to it.confirmed, "active" to it.active, "permanent" to it.permanent)
    })

    /** Test (pending once) or confirm (pending for good, or confirmed when active) the image of [hash]. */
    private fun imageState(hash: ByteArray?, confirm: Boolean): Map<String, Any?> {
        val image = images.firstOrNull { if (hash == null) it.active else it.hash.contentEquals(hash) }
            ?: return mapOf("rc" to 5)
        if (image.active) image.confirmed = image.confirmed || confirm
        else {
            image.pending = true
            image.permanent = confirm
        }
        return state()
    }

    private fun reset() {
        resets++
        val next = images.firstOrNull { it.slot == 1 && it.pending } ?: return
        images.firstOrNull { it.slot == 0 }?.apply { slot = 1; active = false; confirmed = false }
        next.apply { slot = 0; active = true; pending = false; confirmed = permanent; permanent = false }
    }

    private fun Map<String, Any?>.int(key: String) = (get(key) as Number).toInt()

    private companion object {
        const val CHUNK = 256
    }
}
