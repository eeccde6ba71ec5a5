// Stand-in for mcumgr's io.runtime.mcumgr.response.fs.McuMgrFsDownloadResponse (mcumgr is not
// served): one chunk of a file, and the file's length [len] (given at offset 0).
package io.runtime.mcumgr.response.fs

import io.runtime.mcumgr.response.McuMgrResponse

class McuMgrFsDownloadResponse(
    @JvmField val data: ByteArray,
    @JvmField val len: Int,
) : McuMgrResponse()
