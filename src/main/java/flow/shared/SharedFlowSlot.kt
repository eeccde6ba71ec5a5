package flow.shared

import kotlin.coroutines.Continuation

/**
 * Slot in [SharedFlowSlots] for one [allocate][allocateLocked]/[free][freeLocked] subscription operation.
 */
internal abstract class SharedFlowSlot<F> {
    /**
     * Tries to allocate this slot.
     * @return `true` if allocated successfully.
     */
    abstract fun allocateLocked(flow: F): Boolean

    /**
     * Free this slot.
     * Returns the continuations that the caller resumes outside of the lock.
     */
    abstract fun freeLocked(flow: F): Array<Continuation<Unit>?>
}
