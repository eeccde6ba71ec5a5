package flow.shared

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Continuation with an empty context that ignores every result.
 */
object NoOpContinuation : Continuation<Any?> {
    override val context: CoroutineContext = EmptyCoroutineContext

    /**
     * Values and exceptions are both discarded, so nothing resumed here is ever rethrown.
     */
    override fun resumeWith(result: Result<Any?>) {}
}
