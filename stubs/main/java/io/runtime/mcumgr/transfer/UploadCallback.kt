// Stand-in for mcumgr's io.runtime.mcumgr.transfer.UploadCallback (mcumgr is not served), written
// from the plug-in's callers.
package io.runtime.mcumgr.transfer

import io.runtime.mcumgr.exception.McuMgrException

/** Called on the transport's thread; exactly one of failed, canceled, completed ends an upload. */
interface UploadCallback {
    fun onUploadProgressChanged(current: Int, total: Int, timestamp: Long)

    fun onUploadFailed(error: McuMgrException)

    fun onUploadCanceled()

    fun onUploadCompleted()
}
