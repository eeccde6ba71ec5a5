@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch.main

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

/**
 * When set, a missing main dispatcher is returned as a placeholder instead of being thrown right away.
 */
private val DETERMINISTIC_DISPATCHERS_MODE = true

internal fun isMissingDispatcher(dispatcher: MainCoroutineDispatcher) = dispatcher.immediate is MissingMainCoroutineDispatcher

/**
 * With DETERMINISTIC_DISPATCHERS_MODE set, a placeholder is returned instead of throwing.
 * Otherwise the cause is rethrown, or the missing-module error is thrown when cause is null.
 */
internal fun createFailure(cause: Throwable? = null, hint: String? = null): MissingMainCoroutineDispatcher {
    if (DETERMINISTIC_DISPATCHERS_MODE) {
        return MissingMainCoroutineDispatcher(cause, hint)
    }

    // Otherwise fail immediately, rethrowing the original cause if there is one
    cause?.let { throw it }
    missingMainDispatcher()
}

internal fun MainDispatcherFactory.tryCreateDispatcher(factories: List<MainDispatcherFactory>): MainCoroutineDispatcher {
    return try {
        createDispatcher(factories)
    } catch (e: Throwable) {
        // Any Throwable from the factory becomes a placeholder that carries the factory's hint.
        createFailure(e, hintOnError())
    }
}

internal fun missingMainDispatcher(): Nothing {
    error(
        "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' " +
                "and ensure it has the same version as 'kotlinx-coroutines-core'"
    )
}
