// Stand-in for mcumgr's io.runtime.mcumgr.McuMgrCallback (mcumgr is not served), written from the
// plug-in's callers.
package io.runtime.mcumgr

import io.runtime.mcumgr.exception.McuMgrException

/** The answer to one request, called on the transport's thread. */
interface McuMgrCallback<T> {
    fun onResponse(response: T)

    fun onError(error: McuMgrException)
}
