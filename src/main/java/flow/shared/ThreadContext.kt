package flow.shared

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The number of [ThreadContextElement]s in [context]: the `countOrElement` for [updateThreadContext].
 */
internal fun threadContextElements(context: CoroutineContext): Any =
    context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }

/**
 * Sets the thread up for [context]: each [ThreadContextElement]'s updateThreadContext. Returns the
 * elements with their old states for [restoreThreadContext], or null when there are none.
 */
internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
    if (countOrElement == 0) return null
    @Suppress("UNCHECKED_CAST")
    val elements = context.fold(ArrayList<ThreadContextElement<Any?>>()) { list, element ->
        if (element is ThreadContextElement<*>) list.add(element as ThreadContextElement<Any?>)
        list
    }
    return elements.map { it to it.updateThreadContext(context) }
}

/**
 * Puts back the old states that [updateThreadContext] returned, last element first.
 */
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    @Suppress("UNCHECKED_CAST")
    val states = oldState as List<Pair<ThreadContextElement<Any?>, Any?>>? ?: return
    for ((element, state) in states.asReversed()) element.restoreThreadContext(context, state)
}
