package flow.shared

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context that carries an [exception] and otherwise delegates to the wrapped context.
 */
internal class ExceptionContext(
    @JvmField val exception: Throwable,
    private val context: CoroutineContext,
) : CoroutineContext by context
