package flow.shared

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow

/**
 * Flow that can be fused with a context, a buffer capacity and an overflow action.
 */
internal interface FusableFlow<out T> : Flow<T> {
    /**
     * Fuses the given context, buffer capacity and overflow action into this flow.
     *
     * @param context the context of the transformation.
     * @param capacity capacity of the transformation buffer.
     * @param onBufferOverflow the action on buffer overflow.
     */
    fun fuse(
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = -3, // optional channel capacity
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
    ): Flow<T>
}
