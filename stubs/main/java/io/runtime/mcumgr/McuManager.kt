// Stand-in for mcumgr's io.runtime.mcumgr.McuManager (mcumgr is not served): the managers' base,
// which turns a reply body into a response or an error.
package io.runtime.mcumgr

import io.runtime.mcumgr.exception.McuMgrErrorException
import io.runtime.mcumgr.exception.McuMgrException
import io.runtime.mcumgr.response.McuMgrResponse

/**
 * Sends the requests of one [group]. A reply whose "err" map has a non-zero "rc" fails with
 * [McuMgrErrorException] carrying that group code; one whose "rc" is non-zero fails with that
 * [McuMgrErrorCode]; a body that does not parse fails with [McuMgrException].
 */
abstract class McuManager(private val transport: McuMgrTransport, private val group: Int) {

    protected fun <T> send(
        op: Int,
        command: Int,
        body: Map<String, Any?>,
        callback: McuMgrCallback<T>,
        parse: (Map<String, Any?>) -> T,
    ) {
        transport.send(op, group, command, body, object : McuMgrCallback<Map<String, Any?>> {
            override fun onResponse(response: Map<String, Any?>) {
                val parsed = try {
                    errorOf(response)?.let { return callback.onError(it) }
                    parse(response)
                } catch (e: RuntimeException) {
                    return callback.onError(McuMgrException("Malformed reply: $response", e))
                }
                callback.onResponse(parsed)
            }

            override fun onError(error: McuMgrException) = callback.onError(error)
        })
    }

    private fun errorOf(reply: Map<String, Any?>): McuMgrErrorException? {
        val err = reply["err"] as Map<*, *>?
        if (err != null && err.int("rc") != 0) {
            val groupCode = McuMgrResponse.GroupReturnCode(err.int("group"), err.int("rc"))
            return McuMgrErrorException(McuMgrErrorCode.UNKNOWN, groupCode)
        }
        val rc = (reply["rc"] as Number?)?.toInt() ?: 0
        return if (rc != 0) McuMgrErrorException(McuMgrErrorCode.valueOf(rc)) else null
    }

    protected fun Map<*, *>.int(key: String): Int = (get(key) as Number).toInt()
}
