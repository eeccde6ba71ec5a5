// Part of the mcumgr stand-in (mcumgr is not served): a download in chunks.
package io.runtime.mcumgr.transfer

import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.exception.McuMgrException
import io.runtime.mcumgr.response.fs.McuMgrFsDownloadResponse
import java.io.ByteArrayOutputStream

/**
 * Downloads a file chunk by chunk: [request] asks for the chunk at an offset (the first answer gives
 * the length), and the next request starts where the received bytes end.
 */
internal class Download(
    private val callback: DownloadCallback,
    private val request: (offset: Int, reply: McuMgrCallback<McuMgrFsDownloadResponse>) -> Unit,
) {
    private val received = ByteArrayOutputStream()
    private var total = 0

    fun start() = next(0)

    private fun next(offset: Int) {
        request(offset, object : McuMgrCallback<McuMgrFsDownloadResponse> {
            override fun onResponse(response: McuMgrFsDownloadResponse) {
                if (offset == 0) total = response.len
                received.write(response.data)
                val size = received.size()
                callback.onDownloadProgressChanged(size, total, System.currentTimeMillis())
                when {
                    size >= total -> callback.onDownloadCompleted(received.toByteArray())
                    response.data.isEmpty() -> callback.onDownloadFailed(McuMgrException("Download stalled at $size"))
                    else -> next(size)
                }
            }

            override fun onError(error: McuMgrException) = callback.onDownloadFailed(error)
        })
    }
}
