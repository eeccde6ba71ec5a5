// Stand-in for mcumgr's io.runtime.mcumgr.exception.McuMgrException (mcumgr is not served).
package io.runtime.mcumgr.exception

open class McuMgrException(message: String, cause: Throwable? = null) : Exception(message, cause)
