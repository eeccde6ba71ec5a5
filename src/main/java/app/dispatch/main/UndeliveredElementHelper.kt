@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch.main

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

/**
 * Returns a handler that passes [element] to [onUndeliveredElement] whenever it is invoked.
 */
internal fun <E> callOnCancellationHandler(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
): (Throwable) -> Unit =
    { _ -> callUndeliveredHandler(onUndeliveredElement, element, context) }

internal fun <E> callUndeliveredHandler(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
) {
    // Passing null means any handler exception is wrapped in a new exception. A null result means
    // the handler returned normally and nothing is reported.
    val handleUndeliveredException = callUndeliveredHandlerSafely(onUndeliveredElement, element, null) ?: return
    handleCoroutineException(context, handleUndeliveredException)
}

/**
 * Invokes [onUndeliveredElement] with [element]. An exception it throws is added as suppressed to
 * [caughtException] when that has a different cause; otherwise it is wrapped in a new [ElementDeliveryException].
 */
internal fun <E> callUndeliveredHandlerSafely(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    caughtException: ElementDeliveryException? = null
): ElementDeliveryException? {
    try {
        onUndeliveredElement(element)
    } catch (e: Throwable) {
        // When e is already caughtException's cause, a new exception wrapping e is returned. The
        // cause is not added as a suppressed exception of its own wrapper.
        if (caughtException != null && caughtException.cause !== e) {
            caughtException.addSuppressed(e)
        } else {
            return ElementDeliveryException(
                "Exception in undelivered element handler for $element",
                e
            )
        }
    }
    return caughtException
}
