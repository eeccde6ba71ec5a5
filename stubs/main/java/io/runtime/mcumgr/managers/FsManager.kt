// Stand-in for mcumgr's io.runtime.mcumgr.managers.FsManager (mcumgr is not served), written from the
// plug-in's callers.
package io.runtime.mcumgr.managers

import io.runtime.mcumgr.McuManager
import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.McuMgrTransport
import io.runtime.mcumgr.McuMgrTransport.Companion.OP_READ
import io.runtime.mcumgr.McuMgrTransport.Companion.OP_WRITE
import io.runtime.mcumgr.response.McuMgrResponse
import io.runtime.mcumgr.response.fs.McuMgrFsDownloadResponse
import io.runtime.mcumgr.transfer.Download
import io.runtime.mcumgr.transfer.DownloadCallback
import io.runtime.mcumgr.transfer.TransferController
import io.runtime.mcumgr.transfer.Upload
import io.runtime.mcumgr.transfer.UploadCallback

/**
 * The file-system group (8), command 0 (file). A read with "name" and "off" is answered with
 * "data" (bytes from that offset) and, at offset 0, "len" (the file size). A write with "name",
 * "off", "data" (and "len", the file size, at offset 0) is answered with "off", the size received
 * so far.
 */
class FsManager(transport: McuMgrTransport) : McuManager(transport, GROUP) {

    fun download(name: String, offset: Int, callback: McuMgrCallback<McuMgrFsDownloadResponse>) =
        send(OP_READ, COMMAND_FILE, mapOf("name" to name, "off" to offset), callback) {
            McuMgrFsDownloadResponse(it["data"] as ByteArray, (it["len"] as Number?)?.toInt() ?: 0)
        }

    fun fileDownload(name: String, callback: DownloadCallback) =
        Download(callback) { offset, reply -> download(name, offset, reply) }.start()

    fun fileUpload(name: String, data: ByteArray, callback: UploadCallback): TransferController =
        Upload(data, callback) { offset, chunk, reply ->
            val body = mapOf("name" to name, "off" to offset, "data" to chunk, "len" to data.size.takeIf { offset == 0 })
            send(OP_WRITE, COMMAND_FILE, body, reply) { it.int("off") }
        }.start()

    /** The return codes of this group. */
    enum class ReturnCode(private val rc: Int) {
        OK(0),
        UNKNOWN(1),
        NOT_FOUND(3);

        companion object {
            /** The code of [returnCode] when it belongs to this group, else null. */
            @JvmStatic
            fun valueOf(returnCode: McuMgrResponse.GroupReturnCode?): ReturnCode? =
                entries.firstOrNull { returnCode?.group == GROUP && it.rc == returnCode.rc }
        }
    }

    private companion object {
        const val GROUP = 8
        const val COMMAND_FILE = 0
    }
}
