package flow.shared

import kotlin.coroutines.resume

/**
 * Lazily grown array of [slots][SharedFlowSlot] that collectors allocate and free.
 */
internal abstract class SharedFlowSlots<S : SharedFlowSlot<*>> {
    private var slots: Array<S?>? = null // allocated when needed
    private var nCollectors = 0      // number of allocated (!free) slots
    private var nextIndex = 0        // oracle for the next free slot index

    protected abstract fun createSlot(): S
    protected abstract fun createSlotArray(size: Int): Array<S?>

    /**
     * Capacity doubles (2, 4, 8…) when every slot is taken. The search starts at nextIndex and
     * wraps to 0.
     */
    protected fun allocateSlot(): S {
        // Actually create slot under lock
        return synchronized(this) {
            val slots = slots.let {
                if (it == null) {
                    val new = createSlotArray(2)
                    slots = new
                    new
                } else if (nCollectors >= it.size) {
                    val new = it.copyOf(2 * it.size)
                    slots = new
                    new
                } else {
                    it
                }
            }
            // After any growth nCollectors is below slots.size, so a free slot exists and the loop
            // ends.
            var index = nextIndex
            var slot: S
            while (true) {
                slot = slots[index]
                    ?: createSlot().also { slots[index] = it }
                if (++index >= slots.size) index = 0
                if ((slot as SharedFlowSlot<Any>).allocateLocked(this)) break // break when found and allocated free slot
            }
            nextIndex = index
            nCollectors++
            slot
        }
    }

    protected fun freeSlot(slot: S) {
        val pending = synchronized(this) {
            // When the last collector leaves, nextIndex resets so the next search starts at slot
            // 0.
            nCollectors--
            if (nCollectors == 0) nextIndex = 0
            (slot as SharedFlowSlot<Any>).freeLocked(this)
        }
        // Resumed outside of the lock
        for (cont in pending) {
            // Runs after the lock is released, so resumed code never runs while holding it.
            cont?.resume(Unit)
        }
    }

    protected fun getSlots() = slots
}
