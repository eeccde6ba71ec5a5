/*
 * Exposes firmware image operations on the device's chips to a Flutter caller through mcumgr's
 * ImageManager. Each per-chip entry point checks its arguments, resolves the chip through
 * ChipResolver and builds a fresh ImageManager. It hands that manager one of the private callback
 * classes, which turns the mcumgr outcome into a result.success or result.error. Uploads are the
 * stateful path: every TransferController is recorded in the shared controllers list, and its
 * listener posts progress to the byte stream and terminal reports to the main looper. Reading
 * images fans one list request out to each resolvable chip and merges the answers through a
 * GroupedCallback keyed by ChipPriority.
 */
package app.ble.device

import android.os.Handler
import android.os.Looper
import android.util.Log
import callbacks.GroupedCallback
import com.google.protobuf.ByteString
import app.bluetooth.BluetoothDeviceConnection
import app.bluetooth.ByteStreamSender
import app.bluetooth.ChipResolver
import io.flutter.plugin.common.MethodChannel
import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.exception.McuMgrException
import io.runtime.mcumgr.managers.ImageManager
import io.runtime.mcumgr.response.img.McuMgrImageResponse
import io.runtime.mcumgr.response.img.McuMgrImageStateResponse
import io.runtime.mcumgr.transfer.TransferController
import io.runtime.mcumgr.transfer.UploadCallback
import device.firmware.FirmwareProto.ChipPriority
import proto.FirmwareUpdateProto.Progress
import proto.FirmwareUpdateProto.Status
import device.firmware.SlotProto.Slot
import device.firmware.SlotProto.SlotRole
import device.firmware.SlotProto.SlotState
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs firmware image operations on one chip per call, chosen by chip index, and answers through
 * MethodChannel results. Upload progress goes to a separate byte stream.
 */
internal class FirmwareUpdateManager(
    private val device: BluetoothDeviceConnection,
    private val transports: ChipResolver,
    private val uploadProgressStreamHandler: ByteStreamSender<Progress>,
) {
    /**
     * Holds the controllers of the uploads started by uploadFirmwareImage so cancelUpload can stop
     * them. An upload's entry goes when it completes or fails, the rest with cancelUpload.
     */
    private val controllers = mutableListOf<TransferController>()

    /**
     * A null index answers code 201 and an index with no chip answers 269, the same codes the
     * other per-chip methods use.
     */
    fun eraseImage(result: MethodChannel.Result, chipIndex: Int?) {
        if (chipIndex == null) {
            result.error("201", "No data present", null)
            return
        }

        // The chip index is also the ChipPriority number used in the log.
        val chip = transports.chipForIndex(chipIndex)
        if (chip == null) {
            result.error("269", "There is no chip #$chipIndex on the device", null)
            return
        }

        // A new ImageManager is built for each call on the resolved chip transport, and nothing of
        // it is kept after the request is sent.
        val controller = ImageManager(chip)
        Log.i(TAG, "Erasing image on chip ${ChipPriority.forNumber(chipIndex)}")
        controller.erase(EraseCallback(result = result))
    }

    /**
     * Sends one list request for each of the Primary, Secondary and Tertiary chips that resolves.
     * Every request takes a callback from the same ReadImagesCallback, keyed by its priority, and
     * its onResponses receives a map from ChipPriority to response.
     */
    internal fun readImages(
        result: MethodChannel.Result,
    ) {
        Log.i(TAG, "Reading current FW images of ${device.serialNumber}")
        val callback = ReadImagesCallback(result)
        val primary = transports.chipFor(ChipPriority.Primary)
        val secondary = transports.chipFor(ChipPriority.Secondary)
        val tertiary = transports.chipFor(ChipPriority.Tertiary)
        if (primary != null) {
            ImageManager(primary)
                .list(callback.forKey(ChipPriority.Primary))
        }
        if (secondary != null) {
            ImageManager(secondary)
                .list(callback.forKey(ChipPriority.Secondary))
        }
        if (tertiary != null) {
            ImageManager(tertiary)
                .list(callback.forKey(ChipPriority.Tertiary))
        }
    }

    fun testImage(result: MethodChannel.Result, hash: ByteArray?, chipIndex: Int?) {
        // Unlike confirmImage, an empty hash is rejected here with code 201 as well.
        if (hash == null || hash.isEmpty() || chipIndex == null) {
            result.error("201", "No data present", null)
            return
        }

        val chip = transports.chipForIndex(chipIndex)
        if (chip == null) {
            result.error("269", "There is no chip #$chipIndex on the device", null)
            return
        }

        val controller = ImageManager(chip)
        Log.i(TAG, "Testing image on chip ${ChipPriority.forNumber(chipIndex)}")
        controller.test(hash, TestCallback(result = result))
    }

    fun confirmImage(result: MethodChannel.Result, hash: ByteArray?, chipIndex: Int?) {
        // Only null is rejected, so an empty hash is passed on to the device.
        if (hash == null || chipIndex == null) {
            result.error("201", "No data present", null)
            return
        }

        val chip = transports.chipForIndex(chipIndex)
        if (chip == null) {
            result.error("269", "There is no chip #$chipIndex on the device", null)
            return
        }

        val controller = ImageManager(chip)
        // ConfirmCallback posts both of its answers to the main looper.
        controller.confirm(hash, ConfirmCallback(result = result))
    }

    /**
     * Cancels every recorded upload and empties the list. result.success returns Unit, so the let
     * block yields a non-null value and the ?: branch answers 103 only when the list is empty.
     */
    fun cancelUpload(result: MethodChannel.Result) {
        controllers.takeIf { it.isNotEmpty() }?.let {
            for (controller in it) controller.cancel()
            it.clear()
            result.success(null)
        } ?: result.error("103", "No upload is running", null)
    }

    fun uploadFirmwareImage(result: MethodChannel.Result, imageData: ByteArray?, chipIndex: Int?) {
        if (imageData == null || chipIndex == null) {
            result.error("201", "No data present", null)
            return
        }
        // Shared with the listener so that only the first of completion, failure or cancellation
        // answers this call's result.
        val done = AtomicBoolean()
        val chip = transports.chipForIndex(chipIndex)
        if (chip == null) {
            result.error("269", "There is no chip #$chipIndex on the device", null)
            return
        }
        val imageManager = ImageManager(chip)
        Log.i(
            TAG,
            "Uploading image (${imageData.size} bytes) to chip ${ChipPriority.forNumber(chipIndex)}"
        )
        val listener = UploadListener(done = done, result = result, manager = this, chipId = chipIndex)
        val controller = imageManager.imageUpload(imageData, listener)
        // The listener reads controller inside its posted main-looper reports to remove its own
        // entry, so it must be set here before those tasks run.
        listener.controller = controller
        // Recorded so that cancelUpload can reach this upload.
        controllers.add(controller)
    }

    /**
     * Forwards mcumgr upload events to the main looper. Progress is forwarded on every event,
     * while a terminal event is reported only if it is the first to flip done.
     */
    private class UploadListener(
        private val done: AtomicBoolean,
        private val result: MethodChannel.Result,
        private val manager: FirmwareUpdateManager,
        private val chipId: Int,
    ) : UploadCallback {
        lateinit var controller: TransferController

        /**
         * Each event posts a new task, and the numbers pass through unchanged: progress 4096 with
         * total 65536 becomes Progress(chipId, 4096, 65536) on the stream.
         */
        override fun onUploadProgressChanged(progress: Int, total: Int, time: Long) {
            Handler(Looper.getMainLooper()).post { reportProgress(manager, chipId, progress, total) }
        }

        override fun onUploadCanceled() {
            // The flag is set on the calling thread before posting, so a later terminal callback
            // is dropped even before the posted report has run.
            if (!done.compareAndSet(false, true)) return
            Handler(Looper.getMainLooper()).post { reportCancelled(result) }
        }

        override fun onUploadFailed(error: McuMgrException) {
            // compareAndSet succeeds only for the first terminal event, so a failure that arrives
            // after completion has already been claimed is dropped.
            if (!done.compareAndSet(false, true)) return
            Handler(Looper.getMainLooper()).post { reportFailed(result, error) }
        }

        override fun onUploadCompleted() {
            // Same guard as onUploadFailed. Of the three terminal callbacks, only the one that
            // wins the flag posts a report.
            if (!done.compareAndSet(false, true)) return
            Handler(Looper.getMainLooper()).post { reportCompleted(result) }
        }

        private fun reportProgress(
            manager: FirmwareUpdateManager, chipId: Int, progress: Int, total: Int
        ) {
            // chipId is the index the caller passed to uploadFirmwareImage, not a value reported
            // by the device.
            val bytes = Progress.newBuilder().setChipId(chipId).setProgress(progress).setTotal(total)
                .build()
            manager.uploadProgressStreamHandler.sendData(bytes)
        }

        private fun reportCompleted(result: MethodChannel.Result) {
            // Removing its own entry keeps a finished upload from being cancelled by a later
            // cancelUpload.
            manager.controllers.remove(controller)
            // Answers with the numeric value of Status.Completed rather than null.
            result.success(Status.Completed.number)
        }

        private fun reportFailed(result: MethodChannel.Result, error: McuMgrException) {
            manager.controllers.remove(controller)
            result.error("403", "Failed to upload image to device: ${error.message}", null)
        }

        /**
         * The controller is left in place here because cancelUpload empties the list itself after
         * cancelling.
         */
        private fun reportCancelled(result: MethodChannel.Result) {
            result.error("106", "Image upload cancelled by user", null)
        }
    }


    /**
     * Answers directly on the thread mcumgr calls it on, without posting, and puts the localized
     * error message in the error details.
     */
    private class EraseCallback(private val result: MethodChannel.Result) : McuMgrCallback<McuMgrImageResponse> {

        override fun onError(error: McuMgrException) {
            result.error("409", "Failed to erase image", error.localizedMessage)
        }

        override fun onResponse(response: McuMgrImageResponse) {
            result.success(null)
        }

    }

    /**
     * Unlike the erase and test callbacks, both outcomes are posted to the main looper before the
     * result is answered.
     */
    private class ConfirmCallback(private val result: MethodChannel.Result) : McuMgrCallback<McuMgrImageStateResponse> {

        override fun onError(error: McuMgrException) {
            Handler(Looper.getMainLooper()).post { reportConfirmFailure(result, error) }
        }

        override fun onResponse(response: McuMgrImageStateResponse) {
            Handler(Looper.getMainLooper()).post { reportConfirmSuccess(result) }
        }

        private fun reportConfirmFailure(result: MethodChannel.Result, error: McuMgrException) {
            // Code 406 carries the exception message as the error message, with no details.
            result.error("406", error.message, null)
        }

        private fun reportConfirmSuccess(result: MethodChannel.Result) {
            result.success(null)
        }
    }

    /**
     * Answers directly on the callback thread, with code 411 and the localized message as details.
     */
    private class TestCallback(private val result: MethodChannel.Result) : McuMgrCallback<McuMgrImageStateResponse> {
        override fun onError(error: McuMgrException) {
            result.error("411", "Failed to test image", error.localizedMessage)
        }

        override fun onResponse(response: McuMgrImageStateResponse) {
            result.success(null)
        }
    }

    private class ReadImagesCallback(
        private val result: MethodChannel.Result,
    ) : GroupedCallback<McuMgrImageStateResponse, ChipPriority>() {
        override fun onResponses(response: Map<ChipPriority, McuMgrImageStateResponse>) {
            // Slots from all chips are joined into one list in the map's iteration order.
            var slots = listOf<Slot>()
            for ((chipId, state) in response.entries) {
                // Each image becomes a Slot holding its version, chip priority, copied hash and
                // the SlotRole for its slot number. Flags are added in a fixed order, so an image
                // that is active and confirmed gets [active, confirmed].
                val chipSlots = state.images.map { image ->
                    val flags = mutableListOf<SlotState>()
                    if (image.active) flags.add(SlotState.active)
                    if (image.bootable) flags.add(SlotState.bootable)
                    if (image.confirmed) flags.add(SlotState.confirmed)
                    if (image.pending) flags.add(SlotState.pending)
                    if (image.permanent) flags.add(SlotState.permanent)
                    Slot.newBuilder().setVersion(image.version).setChipId(chipId)
                        .setHash(ByteString.copyFrom(image.hash)).setSlot(
                            SlotRole.forNumber(
                                image.slot
                            )
                        ).addAllFlags(flags).build()
                }

                slots = slots.plus(chipSlots)
            }
            Log.v(TAG, "Found total ${slots.size} images")
            // Either branch answers with a list; when slots exist, each Slot is sent as its
            // serialized bytes.
            if (slots.isNotEmpty()) {
                result.success(slots.map { it.toByteArray() })
            } else {
                result.success(emptyList<Any>())
            }
        }

        /**
         * Every failure answers 401, and the exception's detail is not passed on.
         */
        override fun onFailure(error: McuMgrException) {
            result.error("401", "Cannot read images on device", null)
        }
    }

    companion object {
        private const val TAG = "harald.m.UpdateManager"
    }
}
