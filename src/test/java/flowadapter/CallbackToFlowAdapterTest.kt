/*
 * Checks that CallbackToFlowAdapter forwards a flow's values to a consumer through an executor
 * until the consumer is disconnected. A second connect for the same consumer is ignored. After a
 * disconnect the consumer can connect again. With a direct executor, each value arrives within the
 * call that sets it.
 */
package flowadapter

import androidx.core.util.Consumer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.Executor

class CallbackToFlowAdapterTest {
  @Test
  fun passesValuesUntilDisconnected() {
    val adapter = CallbackToFlowAdapter()
    val state = MutableStateFlow(1)
    val received = mutableListOf<Int>()
    val consumer = Consumer<Int> { received += it }
    val direct = Executor { it.run() }

    adapter.connect(direct, consumer, state)
    adapter.connect(direct, consumer, flowOf(99)) // already connected: ignored
    state.value = 2
    adapter.disconnect(consumer)
    // Once disconnected, the consumer no longer gets the state's values, so 3 is never delivered.
    state.value = 3
    assertEquals(listOf(1, 2), received)

    adapter.connect(direct, consumer, flowOf(4))
    assertEquals(listOf(1, 2, 4), received)
  }
}
