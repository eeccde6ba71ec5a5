// Stand-in for mcumgr's io.runtime.mcumgr.response.img.McuMgrImageResponse (mcumgr is not served).
package io.runtime.mcumgr.response.img

import io.runtime.mcumgr.response.McuMgrResponse

open class McuMgrImageResponse : McuMgrResponse()
