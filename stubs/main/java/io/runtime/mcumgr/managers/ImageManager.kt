// Stand-in for mcumgr's io.runtime.mcumgr.managers.ImageManager (mcumgr is not served), written from
// the plug-in's callers.
package io.runtime.mcumgr.managers

import io.runtime.mcumgr.McuManager
import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.McuMgrTransport
import io.runtime.mcumgr.McuMgrTransport.Companion.OP_READ
import io.runtime.mcumgr.McuMgrTransport.Companion.OP_WRITE
import io.runtime.mcumgr.response.img.McuMgrImageResponse
import io.runtime.mcumgr.response.img.McuMgrImageStateResponse
import io.runtime.mcumgr.response.img.McuMgrImageStateResponse.ImageSlot
import io.runtime.mcumgr.transfer.TransferController
import io.runtime.mcumgr.transfer.Upload
import io.runtime.mcumgr.transfer.UploadCallback

/**
 * The image group (1). The image state (command 0) is read with an empty body, and written with
 * "hash" (bytes) and "confirm" (false: test, true: confirm); its reply lists "images", each a map
 * of "slot" (int), "version" (string), "hash" (bytes) and the flags "bootable", "pending",
 * "confirmed", "active", "permanent" (booleans, false when absent).
 */
class ImageManager(transport: McuMgrTransport) : McuManager(transport, GROUP) {

    fun list(callback: McuMgrCallback<McuMgrImageStateResponse>) =
        send(OP_READ, COMMAND_STATE, emptyMap(), callback, ::state)

    fun test(hash: ByteArray, callback: McuMgrCallback<McuMgrImageStateResponse>) =
        send(OP_WRITE, COMMAND_STATE, mapOf("hash" to hash, "confirm" to false), callback, ::state)

    fun confirm(hash: ByteArray?, callback: McuMgrCallback<McuMgrImageStateResponse>) =
        send(OP_WRITE, COMMAND_STATE, mapOf("hash" to hash, "confirm" to true), callback, ::state)

    /** Erases the image in the secondary slot: write, command 5, empty body. */
    fun erase(callback: McuMgrCallback<McuMgrImageResponse>) =
        send(OP_WRITE, COMMAND_ERASE, emptyMap(), callback) { McuMgrImageResponse() }

    /**
     * Uploads an image: writes of command 1 with "off" and "data" (and "len", the image size, at
     * offset 0), each answered with "off", the size received so far.
     */
    fun imageUpload(data: ByteArray, callback: UploadCallback): TransferController =
        Upload(data, callback) { offset, chunk, reply ->
            val body = mapOf("off" to offset, "data" to chunk, "len" to data.size.takeIf { offset == 0 })
            send(OP_WRITE, COMMAND_UPLOAD, body, reply) { it.int("off") }
        }.start()

    private fun state(reply: Map<String, Any?>): McuMgrImageStateResponse {
        val images = (reply["images"] as List<*>? ?: emptyList<Any>()).map { it as Map<*, *> }
        return McuMgrImageStateResponse(images.map { image ->
            ImageSlot(
                slot = image.int("slot"),
                version = image["version"] as String,
                hash = image["hash"] as ByteArray,
                bootable = image["bootable"] == true,
                pending = image["pending"] == true,
                confirmed = image["confirmed"] == true,
                active = image["active"] == true,
                permanent = image["permanent"] == true,
            )
        }.toTypedArray())
    }

    private companion object {
        const val GROUP = 1
        const val COMMAND_STATE = 0
        const val COMMAND_UPLOAD = 1
        const val COMMAND_ERASE = 5
    }
}
