// Part of the mcumgr stand-in (mcumgr is not served): an upload in chunks.
package io.runtime.mcumgr.transfer

import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.exception.McuMgrException

/**
 * Uploads [data] in chunks of [CHUNK_SIZE] bytes, one at a time: [sendChunk] sends the chunk at an
 * offset and answers the offset the device has received up to, from which the next chunk starts.
 */
internal class Upload(
    private val data: ByteArray,
    private val callback: UploadCallback,
    private val sendChunk: (offset: Int, chunk: ByteArray, reply: McuMgrCallback<Int>) -> Unit,
) : TransferController {
    @Volatile
    private var cancelled = false

    fun start(): TransferController = apply { send(0) }

    override fun cancel() {
        cancelled = true
    }

    private fun send(offset: Int) {
        val chunk = data.copyOfRange(offset, minOf(data.size, offset + CHUNK_SIZE))
        sendChunk(offset, chunk, object : McuMgrCallback<Int> {
            override fun onResponse(response: Int) {
                if (cancelled) return callback.onUploadCanceled()
                callback.onUploadProgressChanged(response, data.size, System.currentTimeMillis())
                when {
                    response >= data.size -> callback.onUploadCompleted()
                    response <= offset -> callback.onUploadFailed(McuMgrException("Upload stalled at $offset"))
                    else -> send(response)
                }
            }

            override fun onError(error: McuMgrException) =
                if (cancelled) callback.onUploadCanceled() else callback.onUploadFailed(error)
        })
    }

    companion object {
        const val CHUNK_SIZE = 128
    }
}
