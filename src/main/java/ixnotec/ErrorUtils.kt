/*
 * Flattens a throwable into three list entries: code, message and details for a PigeonError, else
 * class name, text, cause and stack trace.
 */
package ixnotec

import android.util.Log

private fun wrapError(exception: Throwable): List<Any?> =
  if (exception is PigeonError) {
    listOf(
      exception.code,
      exception.message,
      exception.details,
    )
  } else {
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " +
        Log.getStackTraceString(exception),
    )
  }
