@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch.main

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory

/**
 * Creates the services named in the class path's `META-INF/services` files directly, without
 * [java.util.ServiceLoader] and its lazy iterator.
 */
internal object FastServiceLoader {

    fun loadMainDispatcherFactory(): List<MainDispatcherFactory> {
        val service = MainDispatcherFactory::class.java
        val loader = service.classLoader
        return loader.getResources("META-INF/services/${service.name}").toList()
            .flatMap { url ->
                // One class name a line; '#' starts a comment.
                url.openStream().bufferedReader().useLines { lines ->
                    lines.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.toList()
                }
            }
            .distinct()
            .map { service.cast(Class.forName(it, true, loader).getDeclaredConstructor().newInstance()) }
    }
}
