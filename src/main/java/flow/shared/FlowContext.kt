/*
 * asSafeFlow returns a SafeCollector unchanged and wraps any other collector with the context;
 * withContextUndispatched runs a block directly in the caller under a changed thread context.
 */
package flow.shared

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.flow.FlowCollector

private fun <T> asSafeFlow(collector: FlowCollector<T>, context: CoroutineContext): FlowCollector<T> = when (collector) {
    is SafeCollector<*> -> collector
    else -> SafeFlowCollector(collector, context)
}

internal inline fun <T, V> withContextUndispatched(
    context: CoroutineContext,
    value: V,
    oldValue: Any? = threadContextElements(context),
    crossinline block: (V, Continuation<T>) -> Any?,
    continuation: Continuation<T>
): Any? {
    // The finally block restores the old state even if block throws, and a suspended result is
    // passed to probeCoroutineSuspended.
    val oldState = updateThreadContext(context, oldValue)
    val result = try {
        block(value, UndispatchedCoroutine(continuation, context))
    } finally {
        restoreThreadContext(context, oldState)
    }
    if (result === COROUTINE_SUSPENDED) probeCoroutineSuspended(continuation)
    return result
}
