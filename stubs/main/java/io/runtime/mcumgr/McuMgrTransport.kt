// Stand-in for mcumgr's io.runtime.mcumgr.McuMgrTransport (mcumgr is not served): what the managers
// send their requests through (McuMgrBleTransport gives the framing).
package io.runtime.mcumgr

interface McuMgrTransport {
    /**
     * Sends one request, [op] ([OP_READ] or [OP_WRITE]) of [command] in [group] with [body], and
     * later answers [callback], on the transport's thread, with the reply's body or the error.
     */
    fun send(op: Int, group: Int, command: Int, body: Map<String, Any?>, callback: McuMgrCallback<Map<String, Any?>>)

    companion object {
        const val OP_READ = 0
        const val OP_WRITE = 2
    }
}
