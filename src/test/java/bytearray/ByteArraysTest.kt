/*
 * Checks take on a UByteArray: it returns the first n elements, clamped to the array's size, and
 * throws IllegalArgumentException for a negative count.
 */
package bytearray

import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalUnsignedTypes::class)
class ByteArraysTest {
  private val bytes = ubyteArrayOf(1u, 2u, 3u)

  @Test
  fun takesTheFirstElementsUpToTheSize() {
    assertEquals(emptyList<UByte>(), bytes.take(0))
    assertEquals(listOf<UByte>(1u), bytes.take(1))
    assertEquals(listOf<UByte>(1u, 2u), bytes.take(2))
    assertEquals(listOf<UByte>(1u, 2u, 3u), bytes.take(5))
  }

  @Test(expected = IllegalArgumentException::class)
  fun refusesANegativeCount() {
    bytes.take(-1)
  }
}
