@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch.main

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory
import java.util.ServiceLoader

/**
 * Loads the main dispatcher from the [MainDispatcherFactory] with the highest load priority,
 * falling back to a missing-dispatcher placeholder when none can be created.
 */
internal object MainDispatcherLoader {
    private val FAST_SERVICE_LOADER_ENABLED = systemProp("kotlinx.coroutines.fast.service.loader", true)

    @JvmField
    val dispatcher: MainCoroutineDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainCoroutineDispatcher {
        return try {
            val factories = if (FAST_SERVICE_LOADER_ENABLED) {
                FastServiceLoader.loadMainDispatcherFactory()
            } else {
                ServiceLoader.load(
                    MainDispatcherFactory::class.java,
                    MainDispatcherFactory::class.java.classLoader
                ).iterator().asSequence().toList()
            }

            // The factory with the highest loadPriority is used and is given the whole list. With
            // no factories, maxByOrNull is null and a placeholder is returned.
            factories.maxByOrNull { it.loadPriority }?.tryCreateDispatcher(factories)
                ?: createFailure()
        } catch (e: Throwable) {
            // Service loader can throw an exception as well
            createFailure(e)
        }
    }
}
