// Stand-in for mcumgr's io.runtime.mcumgr.response.img.McuMgrImageStateResponse (mcumgr is not
// served), written from the plug-in's callers: the image slots a device reports.
package io.runtime.mcumgr.response.img

import io.runtime.mcumgr.response.McuMgrResponse

class McuMgrImageStateResponse(@JvmField val images: Array<ImageSlot>) : McuMgrResponse() {

    class ImageSlot(
        @JvmField val slot: Int,
        @JvmField val version: String,
        @JvmField val hash: ByteArray,
        @JvmField val bootable: Boolean,
        @JvmField val pending: Boolean,
        @JvmField val confirmed: Boolean,
        @JvmField val active: Boolean,
        @JvmField val permanent: Boolean,
    )
}
