/*
 * Turns a source flow into a ChannelFlow. ChannelFlow runs collectTo in its producer coroutine,
 * and collectTo hands the subclass's flowCollect a collector that sends each value into the
 * channel. flowCollect decides how the source flow is read and what is emitted.
 */
@file:OptIn(InternalCoroutinesApi::class)

package flow.shared

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow

/**
 * [ChannelFlow] over a source [flow]: the channel's producer sends what [flowCollect] emits.
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    protected abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(FlowCollector { scope.send(it) })
}
