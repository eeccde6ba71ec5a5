// Stand-in for ble-ktx's `suspend()` extension (no.nordicsemi.android.ble.ktx; ble-ktx is not served),
// written from the plug-in's callers, which await connect requests with it.
package no.nordicsemi.android.ble.ktx

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import no.nordicsemi.android.ble.TimeoutableRequest
import no.nordicsemi.android.ble.exception.InvalidRequestException
import no.nordicsemi.android.ble.exception.RequestFailedException

/**
 * Enqueues the request and suspends until it is done. Throws [RequestFailedException] (with the
 * request's status) when it fails, [InvalidRequestException] when it is invalid. Its callbacks run
 * on the thread that completes the request (`setHandler(null)`), not on the manager's handler, so
 * it does not need the main looper.
 */
suspend fun TimeoutableRequest.suspend() = suspendCancellableCoroutine<Unit> { continuation ->
    continuation.invokeOnCancellation { cancel() }
    setHandler(null)
        .done { continuation.resume(Unit) }
        .fail { _, status -> continuation.resumeWithException(RequestFailedException(this, status)) }
        .invalid { continuation.resumeWithException(InvalidRequestException(this)) }
        .enqueue()
}
