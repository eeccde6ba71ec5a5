package flow.shared

import kotlin.coroutines.Continuation

/**
 * Where the stdlib's debug probe notes that [frame] suspended. No debug agent watches this copy,
 * so it does nothing.
 */
@Suppress("UNUSED_PARAMETER")
internal fun probeCoroutineSuspended(frame: Continuation<*>) {
}
