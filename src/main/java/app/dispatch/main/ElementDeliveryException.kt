package app.dispatch.main

/**
 * An exception thrown by an undelivered-element handler, as [cause].
 */
internal class ElementDeliveryException(message: String, cause: Throwable) : RuntimeException(message, cause)
