// Stand-in for mcumgr's io.runtime.mcumgr.transfer.DownloadCallback (mcumgr is not served), written
// from the plug-in's callers.
package io.runtime.mcumgr.transfer

import io.runtime.mcumgr.exception.McuMgrException

/** Called on the transport's thread; failed or completed ends a download (this stand-in cannot cancel one). */
interface DownloadCallback {
    fun onDownloadProgressChanged(current: Int, total: Int, timestamp: Long)

    fun onDownloadFailed(error: McuMgrException)

    fun onDownloadCanceled()

    fun onDownloadCompleted(data: ByteArray)
}
