/*
 * Moves files to and from a device's filesystem through mcumgr FsManager and reports each outcome
 * to a Flutter MethodChannel result. Each public method first checks its arguments, then resolves
 * an FsManager for the requested chip through the ChipResolver; either failure ends the call with
 * an error. Downloads and uploads stream Progress messages to their own sender while running and
 * post their final reply to the main looper. listFileSizes walks the path list one file at a time:
 * each step's FileSizeListener records a size and calls continueListing, which runs the next step
 * on the remaining paths.
 */
package app.ble.device

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.bluetooth.BluetoothDeviceConnection
import app.bluetooth.ByteStreamSender
import app.bluetooth.ChipResolver
import io.flutter.plugin.common.MethodChannel
import io.runtime.mcumgr.exception.McuMgrException
import io.runtime.mcumgr.managers.FsManager
import io.runtime.mcumgr.transfer.DownloadCallback
import io.runtime.mcumgr.transfer.UploadCallback
import proto.FirmwareUpdateProto.Progress

internal class FileManager(
    private val device: BluetoothDeviceConnection,
    private val transports: ChipResolver,
    private val downloadProgressStreamHandler: ByteStreamSender<Progress>,
    private val uploadProgressStreamHandler: ByteStreamSender<Progress>
) {
    /**
     * Builds a new FsManager on every call from whatever chipForIndex returns for this index, and
     * returns null when the resolver returns null.
     */
    private fun findFsManager(chipNumber: Int?): FsManager? {
        return transports.chipForIndex(chipNumber)?.let { FsManager(it) }
    }

    /**
     * Downloads a file from the device's internal filesystem (FS).
     */
    fun downloadFile(result: MethodChannel.Result, path: String?, chipNumber: Int?) {
        Log.i(TAG, "Downloading $path from ${device.serialNumber} @ chip #$chipNumber...")
        // Missing arguments answer 201 and a missing FsManager answers 259 in all three public
        // methods, with both replies posted to the main looper.
        if (path == null || chipNumber == null) {
            Handler(Looper.getMainLooper()).post {
                result.error("201", "Missing arguments", null)
            }
            return
        }

        val fsManager = findFsManager(chipNumber)
        if (fsManager == null) {
            Handler(Looper.getMainLooper()).post {
                result.error(
                    "259", "There is no FSManager available on chip $chipNumber", null
                )
            }
            return
        }

        fsManager.fileDownload(path, object : DownloadCallback {
            // Progress is sent straight from the callback, not through the main looper; e.g.
            // progress 512 and total 2048 become a Progress message carrying those two numbers.
            override fun onDownloadProgressChanged(progress: Int, total: Int, timestamp: Long) {
                val msg = Progress.newBuilder().setProgress(progress).setTotal(total).build()
                downloadProgressStreamHandler.sendData(msg)
            }

            // Each of the three outcome callbacks posts one reply to the main looper: the
            // downloaded bytes, 502 with the exception message, or 106.
            override fun onDownloadCompleted(data: ByteArray) {
                Handler(Looper.getMainLooper()).post {
                    Log.i(TAG, "Download of $path finished")
                    result.success(data)
                }
            }

            override fun onDownloadFailed(error: McuMgrException) {
                Handler(Looper.getMainLooper()).post {
                    Log.e(TAG, "Failed to download $path")
                    result.error("502", "Cannot download file $path", error.message)
                }
            }

            override fun onDownloadCanceled() {
                Handler(Looper.getMainLooper()).post {
                    Log.w(TAG, "Download of $path was cancelled")
                    result.error("106", "File download was cancelled by the user", null)
                }
            }
        })
    }

    /**
     * Tries recursively to look up the sizes of the given files on the device's file system,
     * assigning the file sizes into a Dictionary that is returned back to [result] (non-existent
     * files as null). The file sizes are returned lastly and as a whole, they are not streamed
     * when they become available.
     */
    fun listFileSizes(result: MethodChannel.Result, paths: List<String>?, chipNumber: Int?) {
        if (paths == null || chipNumber == null) {
            Handler(Looper.getMainLooper()).post { result.error("201", "Missing arguments", null) }
            return
        }

        val fsManager = findFsManager(chipNumber)
        if (fsManager == null) {
            Handler(Looper.getMainLooper()).post {
                result.error(
                    "259", "There is no FSManager available on chip $chipNumber", null
                )
            }
            return
        }

        Log.i(TAG, "Listing ${paths.size} file sizes...")
        // Starts the chain with an empty map; this same map instance is filled by every
        // FileSizeListener along the way and becomes the reply.
        listFileSizesRecursive(result, fsManager, paths, mutableMapOf<String, Int?>())
    }

    private fun listFileSizesRecursive(
        result: MethodChannel.Result,
        fsManager: FsManager,
        paths: List<String>,
        map: MutableMap<String, Int?>,
    ) {
        // The empty list ends the chain, so an empty paths argument answers at once with an empty
        // map; this success is sent on the calling thread rather than posted to the main looper.
        if (paths.isEmpty()) {
            result.success(map)
            return
        }

        // Only the head is requested; e.g. for [a, b] this downloads a, its listener stores a's
        // size and continues with [b], and the following call with [] replies. A path given twice
        // ends up as a single key in the map.
        val current = paths.first()
        // The response to a download at offset 0 is used only for its reported length, which
        // FileSizeListener stores.
        fsManager.download(current, 0, FileSizeListener(
            map, current, this, result, fsManager, paths
        ))
    }

    fun uploadFile(result: MethodChannel.Result, path: String?, chipNumber: Int?, data: ByteArray?) {
        Log.i(TAG, "Uploading $path from ${device.serialNumber} @ chip #$chipNumber...")
        if (path == null || chipNumber == null || data == null) {
            Handler(Looper.getMainLooper()).post {
                result.error("201", "Missing arguments", null)
            }
            return
        }

        val fsManager = findFsManager(chipNumber)
        if (fsManager == null) {
            Handler(Looper.getMainLooper()).post {
                result.error(
                    "259", "There is no FSManager available on chip $chipNumber", null
                )
            }
            return
        }

        fsManager.fileUpload(path, data, object : UploadCallback {
            override fun onUploadProgressChanged(progress: Int, total: Int, timestamp: Long) {
                val msg = Progress.newBuilder().setProgress(progress).setTotal(total).build()
                uploadProgressStreamHandler.sendData(msg)
            }

            // Completion carries no data, so success is answered with null; failures answer 503
            // and cancels answer 106.
            override fun onUploadCompleted() {
                Handler(Looper.getMainLooper()).post {
                    Log.i(TAG, "Upload of $path finished")
                    result.success(null)
                }
            }

            override fun onUploadFailed(error: McuMgrException) {
                Handler(Looper.getMainLooper()).post {
                    Log.e(TAG, "Failed to upload $path")
                    result.error("503", "Cannot upload file $path", error.message)
                }
            }

            override fun onUploadCanceled() {
                Handler(Looper.getMainLooper()).post {
                    Log.w(TAG, "Upload of $path was cancelled")
                    result.error("106", "File upload was cancelled by the user", null)
                }
            }
        })
    }

    companion object {
        internal const val TAG = "alex.k.FileManager"

        /**
         * Lets FileSizeListener, a separate class, reach the private listFileSizesRecursive; it
         * adds no logic of its own.
         */
        internal fun continueListing(
            fileManager: FileManager,
            result: MethodChannel.Result,
            fsManager: FsManager,
            paths: List<String>,
            map: MutableMap<String, Int?>
        ) {
            fileManager.listFileSizesRecursive(result, fsManager, paths, map)
        }
    }
}
