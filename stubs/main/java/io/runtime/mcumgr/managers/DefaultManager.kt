// Stand-in for mcumgr's io.runtime.mcumgr.managers.DefaultManager (mcumgr is not served), written
// from the plug-in's callers.
package io.runtime.mcumgr.managers

import io.runtime.mcumgr.McuManager
import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.McuMgrTransport
import io.runtime.mcumgr.McuMgrTransport.Companion.OP_WRITE
import io.runtime.mcumgr.response.dflt.McuMgrOsResponse

/** The OS group (0). */
class DefaultManager(transport: McuMgrTransport) : McuManager(transport, GROUP) {

    /** Resets the device: write, command 5, empty body; the reply carries only "rc". */
    fun reset(callback: McuMgrCallback<McuMgrOsResponse>) =
        send(OP_WRITE, COMMAND_RESET, emptyMap(), callback) { McuMgrOsResponse() }

    private companion object {
        const val GROUP = 0
        const val COMMAND_RESET = 5
    }
}
