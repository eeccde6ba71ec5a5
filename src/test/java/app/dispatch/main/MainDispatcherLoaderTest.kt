/*
 * Checks how the Main dispatcher is loaded under Robolectric, and the helpers used when an element
 * cannot be delivered. The loaded dispatcher must run blocks on the main looper, which happens
 * only once the shadow looper is idled. A factory whose createDispatcher throws must yield a
 * placeholder that throws on dispatch, with the original failure as cause and the factory's hint
 * in the message. The last test covers how an undelivered element reaches its handler and how that
 * handler's own failure is reported.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.dispatch.main

import android.os.Looper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class MainDispatcherLoaderTest {
  @Test
  fun loadsTheMainDispatcher() {
    val dispatcher = MainDispatcherLoader.dispatcher
    assertFalse(isMissingDispatcher(dispatcher))
    var ran = false
    // dispatch only posts the block; ran stays false until idle runs the main looper, and the
    // block records whether it ran on the main thread.
    dispatcher.dispatch(EmptyCoroutineContext) { ran = Looper.myLooper() == Looper.getMainLooper() }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(ran)
  }

  @Test
  fun aFailingFactoryGivesAPlaceholderThatThrows() {
    val failure = IllegalStateException("no looper")
    val factory = object : MainDispatcherFactory {
      override val loadPriority = 0
      override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        throw failure
      override fun hintOnError() = "try later"
    }
    // tryCreateDispatcher catches the factory's exception and returns a placeholder instead of
    // throwing.
    val placeholder = factory.tryCreateDispatcher(listOf(factory))
    assertTrue(isMissingDispatcher(placeholder))
    val e = assertThrows(IllegalStateException::class.java) { placeholder.dispatch(EmptyCoroutineContext) {} }
    assertSame(failure, e.cause)
    // The placeholder's message ends with the text from hintOnError.
    assertTrue(e.message!!.endsWith("try later"))

    // createFailure with no arguments gives a placeholder whose message names the missing module.
    val missing = assertThrows(IllegalStateException::class.java) {
      createFailure().dispatch(EmptyCoroutineContext) {}
    }
    assertTrue(missing.message!!.startsWith("Module with the Main dispatcher is missing"))
  }

  @Test
  fun undeliveredElementsReachTheHandlerAndItsFailureIsReported() {
    val delivered = mutableListOf<String>()
    // callOnCancellationHandler returns a function of the cancellation cause; calling it hands the
    // element "a" to the handler.
    callOnCancellationHandler({ e: String -> delivered += e }, "a", EmptyCoroutineContext)(RuntimeException())
    assertEquals(listOf("a"), delivered)

    val failure = RuntimeException("handler")
    var reported: Throwable? = null
    val context = CoroutineExceptionHandler { _, e -> reported = e }
    // The handler's exception is not thrown; it is wrapped in ElementDeliveryException and passed
    // to the context's CoroutineExceptionHandler.
    callUndeliveredHandler({ _: String -> throw failure }, "b", context)
    assertTrue(reported is ElementDeliveryException)
    assertSame(failure, reported!!.cause)

    val caught = ElementDeliveryException("earlier", RuntimeException())
    // When an earlier exception is given, a new failure is added to it as suppressed and that same
    // object is returned.
    assertSame(caught, callUndeliveredHandlerSafely({ _: String -> throw failure }, "c", caught))
    assertSame(failure, caught.suppressed.single())
    // A failure that is already the given exception's cause is not added to it; instead a new
    // wrapper with the same cause is returned.
    val again = callUndeliveredHandlerSafely({ _: String -> throw caught.cause!! }, "d", caught)!!
    assertTrue(again !== caught && again.cause === caught.cause)
  }
}
