package flow.shared

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collectors that are already safe are returned as-is, so they are never wrapped twice.
 */
private fun <T> asSafeFlow(collector: FlowCollector<T>, context: CoroutineContext): FlowCollector<T> = when (collector) {
    is SafeCollector<*> -> collector
    else -> SafeFlowCollector(collector, context)
}

internal inline fun <T, V> withContextUndispatched(
    context: CoroutineContext,
    value: V,
    oldValue: Any? = o4.l0_2.b(context),
    crossinline block: (V, Continuation<T>) -> Any?,
    continuation: Continuation<T>
): Any? {
    val oldState = o4.l0_2.c(context, oldValue)
    // The finally block restores the saved state even if block throws.
    val x = try {
        block(value, UndispatchedCoroutine(continuation, context))
    } finally {
        o4.l0_2.a(context, oldState)
    }
    if (x === COROUTINE_SUSPENDED) r3.h_2.c(continuation)
    return x
}
