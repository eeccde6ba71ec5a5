package flow.shared

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Runs under [context] and resumes [uCont] directly with its result, without dispatching.
 */
internal class UndispatchedCoroutine<T>(
    private val uCont: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T> {

    override fun resumeWith(result: Result<T>) = uCont.resumeWith(result)
}
