@file:OptIn(InternalCoroutinesApi::class)

package flow.shared

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow

/**
 * Wrapper for any [Flow] that can be fused with other [ChannelFlow] implementations.
 * Collecting it collects the wrapped flow.
 */
internal class FusedChannelFlow<T>(
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3, // optional channel capacity
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowOperator<T, T>(flow, context, capacity, onBufferOverflow) {

    /**
     * Fusing builds a new wrapper over the same source flow with the merged settings. This
     * instance is left unchanged.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> = FusedChannelFlow(flow, context, capacity, onBufferOverflow)

    /**
     * Collects the source directly, without adding a channel at this level.
     */
    override suspend fun flowCollect(collector: FlowCollector<T>) {
        return flow.collect(collector)
    }
}
