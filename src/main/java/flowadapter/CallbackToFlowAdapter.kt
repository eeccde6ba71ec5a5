/*
 * Bridges flows to callback consumers. connect, under a lock, starts a coroutine on a dispatcher
 * built from the executor, which passes each collected value to the consumer, and stores that job
 * keyed by the consumer. disconnect cancels and removes the job under the same lock.
 */
package flowadapter

import androidx.core.util.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Collects [Flow]s on a given [Executor] and passes every value to a [Consumer] callback,
 * keeping one collecting job per consumer.
 */
class CallbackToFlowAdapter {

    private val lock = ReentrantLock()

    private val jobs = mutableMapOf<Consumer<*>, Job>()

    fun <T : Any> connect(executor: Executor, consumer: Consumer<T>, flow: Flow<T>) {
        lock.withLock {
            // A consumer that already has a job is ignored even with a different flow or executor.
            // A job whose flow has finished stays in the map, so reconnecting needs disconnect
            // first.
            if (jobs[consumer] == null) {
                val coroutineScope = CoroutineScope(executor.asCoroutineDispatcher())
                jobs[consumer] = coroutineScope.launch {
                    flow.collect {
                        consumer.accept(it)
                    }
                }
            }
        }
    }

    fun disconnect(consumer: Consumer<*>) {
        lock.withLock {
            // Disconnecting a consumer with no job does nothing.
            jobs[consumer]?.cancel()
            jobs.remove(consumer)
        }
    }
}
