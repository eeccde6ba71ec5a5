/*
 * Holds one shared zero-length array of nullable continuations.
 */
package flow.shared

import kotlin.coroutines.Continuation

object SharedFlowEmpty {
    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Continuation<Unit>?>(0)
}
