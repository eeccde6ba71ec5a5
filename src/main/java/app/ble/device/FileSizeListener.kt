/*
 * Handles the reply to one offset-0 download in FileManager's file-size listing chain and decides
 * whether the chain continues. A response or a not-found error stores an entry for this path and
 * passes the remaining paths back through continueListing. Any other error ends the whole listing
 * with a single 501 reply.
 */
package app.ble.device

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.plugin.common.MethodChannel
import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.McuMgrErrorCode
import io.runtime.mcumgr.exception.McuMgrErrorException
import io.runtime.mcumgr.exception.McuMgrException
import io.runtime.mcumgr.managers.FsManager
import io.runtime.mcumgr.response.fs.McuMgrFsDownloadResponse

class FileSizeListener internal constructor(
    private val map: MutableMap<String, Int?>,
    private val path: String,
    private val fileManager: FileManager,
    private val result: MethodChannel.Result,
    private val fsManager: FsManager,
    private val paths: List<String>
) : McuMgrCallback<McuMgrFsDownloadResponse> {
    override fun onResponse(response: McuMgrFsDownloadResponse) {
        // The len of the offset-0 response is taken as the file's size.
        map[path] = response.len
        Log.i(FileManager.TAG, "Listed $path with size ${response.len}")
        FileManager.continueListing(fileManager, result, fsManager, paths.drop(1), map)
    }

    override fun onError(error: McuMgrException) {
        if (error is McuMgrErrorException) {
            // File does not exist, continue with the next one
            if (FsManager.ReturnCode.valueOf(error.groupCode) == FsManager.ReturnCode.NOT_FOUND || error.code == McuMgrErrorCode.NO_ENTRY) {
                Log.v(FileManager.TAG, "File $path not found")
                map[path] = null
                FileManager.continueListing(fileManager, result, fsManager, paths.drop(1), map)
                return
            }
        }

        // No idea what to do with this file, call it a day
        Handler(Looper.getMainLooper()).post {
            // Sizes gathered so far are not returned; the error details carry the mcumgr error
            // code value only for a McuMgrErrorException and are null otherwise.
            result.error(
                "501",
                "Error listing $path: $error",
                if (error is McuMgrErrorException) error.code.value() else null
            )
        }
    }
}
