/*
 * Tests shared-flow internals through small subclasses: collecting and fusing a FusedChannelFlow,
 * growing and freeing a slot pool, and running a block undispatched in a context that carries
 * thread-local state. Slot marks itself taken on allocate, and on free hands back the continuation
 * waiting on it, which the pool then resumes. Slots exposes the pool's protected allocate and free
 * methods, along with the size of its backing array.
 */
@file:OptIn(InternalCoroutinesApi::class)

package flow.shared

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class FlowSharedTest {
  private class Slot : SharedFlowSlot<Any>() {
    var taken = false
    var waiting: Continuation<Unit>? = null
    /**
     * also returns the old flag before setting it, so the result is true only when the slot was
     * free, and the slot is taken either way.
     */
    override fun allocateLocked(flow: Any) = !taken.also { taken = true }
    override fun freeLocked(flow: Any): Array<Continuation<Unit>?> {
      taken = false
      // Returning an empty array leaves nothing for the pool to resume.
      return waiting?.let { arrayOf<Continuation<Unit>?>(it) } ?: SharedFlowEmpty.EMPTY_ARRAY
    }
  }

  private class Slots : SharedFlowSlots<Slot>() {
    override fun createSlot() = Slot()
    override fun createSlotArray(size: Int) = arrayOfNulls<Slot>(size)
    fun allocate() = allocateSlot()
    fun free(slot: Slot) = freeSlot(slot)
    fun size() = getSlots()!!.size
  }

  @Test
  fun fusedFlowCollectsItsSourceAndFusesIntoANewOne() = runBlocking {
    val flow = FusedChannelFlow(flowOf(1, 2, 3))
    assertEquals(listOf(1, 2, 3), flow.toList())
    // fuse with a new capacity returns a new flow with that capacity and leaves the original's
    // capacity unchanged.
    val fused = flow.fuse(capacity = 1) as FusedChannelFlow<Int>
    assertNotSame(flow, fused)
    assertEquals(1, fused.capacity)
    assertEquals(-3, flow.capacity)
    assertEquals(listOf(1, 2, 3), fused.toList())
  }

  @Test
  fun slotsGrowAndAreFreed() {
    val slots = Slots()
    val first = slots.allocate()
    val second = slots.allocate()
    val third = slots.allocate()
    // Three allocations give an array of 4, so the pool grows past the request rather than to
    // exactly 3.
    assertEquals(4, slots.size())
    assertTrue(first !== second && second !== third)

    var resumed = false
    second.waiting = Continuation(EmptyCoroutineContext) { resumed = true }
    // Freeing resumes the continuation that freeLocked returned.
    slots.free(second)
    assertTrue(resumed)
    slots.free(first)
    slots.free(third)
    assertSame(first, slots.allocate()) // the search starts again at slot 0
  }

  @Test
  fun undispatchedBlockRunsWithTheContextsThreadState() {
    val local = ThreadLocal<String>().apply { set("outside") }
    val context = local.asContextElement("inside")
    val caller = Continuation<String>(EmptyCoroutineContext) {}
    // The block runs at once on the calling thread, sees the context's ThreadLocal value and the
    // given continuation, and its return value becomes the result.
    val result = withContextUndispatched(context, "!", block = { v: String, cont: Continuation<String> ->
      assertSame(context, cont.context)
      local.get() + v
    }, continuation = caller)
    assertEquals("inside!", result)
    assertEquals("outside", local.get())

    // When the block throws, the ThreadLocal is still restored afterwards; runCatching keeps the
    // failure from ending the test.
    runCatching {
      withContextUndispatched(context, 0, block = { _: Int, _: Continuation<String> -> error("fails") },
        continuation = caller)
    }
    assertEquals("outside", local.get())
  }
}
