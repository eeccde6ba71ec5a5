// Stand-in for mcumgr's io.runtime.mcumgr.response.McuMgrResponse (mcumgr is not served): the base of
// the responses, written from the plug-in's callers.
package io.runtime.mcumgr.response

open class McuMgrResponse {

    /** A return code [rc] of the manager [group] (for instance group 8, rc 3: file not found). */
    class GroupReturnCode(@JvmField val group: Int, @JvmField val rc: Int)
}
