package app.dispatch.main

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Stands in for a main dispatcher that could not be created: dispatching to it throws, with the
 * failure's [cause] and [hint]. It is its own [immediate], which is how isMissingDispatcher knows it.
 */
internal class MissingMainCoroutineDispatcher(
    private val cause: Throwable?,
    private val hint: String? = null
) : MainCoroutineDispatcher() {

    override val immediate: MainCoroutineDispatcher get() = this

    override fun dispatch(context: CoroutineContext, block: Runnable): Nothing {
        if (cause == null) missingMainDispatcher()
        val message = "Module with the Main dispatcher had failed to initialize" +
            (hint?.let { ". $it" } ?: "")
        throw IllegalStateException(message, cause)
    }
}
