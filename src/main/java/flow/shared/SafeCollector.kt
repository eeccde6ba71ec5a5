package flow.shared

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that only takes values emitted in the coroutine that collects.
 */
internal interface SafeCollector<T> : FlowCollector<T>

/**
 * Passes values on to [collector]; a value emitted outside the job of [context] throws
 * IllegalStateException.
 */
internal class SafeFlowCollector<T>(
    private val collector: FlowCollector<T>,
    private val context: CoroutineContext
) : SafeCollector<T> {

    override suspend fun emit(value: T) {
        check(currentCoroutineContext()[Job] === context[Job]) {
            "Flow invariant is violated: emission from another coroutine is detected"
        }
        collector.emit(value)
    }
}
