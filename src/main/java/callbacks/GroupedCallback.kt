package callbacks

import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.exception.McuMgrException
import io.runtime.mcumgr.response.McuMgrResponse

/**
 * Gathers the answers of several requests, one per key. Once every key handed out by [forKey] has
 * answered, [onResponses] gets them all, in the order the keys were handed out. The first error
 * calls [onFailure] instead, once; nothing is called after that.
 */
abstract class GroupedCallback<R : McuMgrResponse, K> {
    private val keys = mutableListOf<K>()
    private val responses = mutableMapOf<K, R>()
    private var done = false

    abstract fun onResponses(response: Map<K, R>)

    abstract fun onFailure(error: McuMgrException)

    /** The callback for the request filed under [key]. */
    fun forKey(key: K): McuMgrCallback<R> {
        synchronized(this) { keys.add(key) }
        return object : McuMgrCallback<R> {
            override fun onResponse(response: R) {
                val all = synchronized(this@GroupedCallback) {
                    if (done) return
                    responses[key] = response
                    if (!responses.keys.containsAll(keys)) return
                    done = true
                    keys.associateWith { responses.getValue(it) }
                }
                onResponses(all)
            }

            override fun onError(error: McuMgrException) {
                synchronized(this@GroupedCallback) {
                    if (done) return
                    done = true
                }
                onFailure(error)
            }
        }
    }
}
