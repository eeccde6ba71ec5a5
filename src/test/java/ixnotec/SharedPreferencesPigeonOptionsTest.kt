/*
 * Checks that SharedPreferencesPigeonOptions survives a toList/fromList round trip, is compared
 * and hashed by its file key, and that a null key gives the default options.
 */
package ixnotec

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class SharedPreferencesPigeonOptionsTest {
  @Test
  fun listsAndComparesByFileKey() {
    val options = SharedPreferencesPigeonOptions("prefs")
    assertEquals(listOf("prefs"), options.toList())
    // The rebuilt copy must match in both equality and hash, since equal objects need equal hash
    // codes.
    val copy = SharedPreferencesPigeonOptions.fromList(options.toList())
    assertEquals(options, copy)
    assertEquals(options.hashCode(), copy.hashCode())
    assertNotEquals(options, SharedPreferencesPigeonOptions())
    assertEquals(SharedPreferencesPigeonOptions(), SharedPreferencesPigeonOptions.fromList(listOf(null)))
    assertEquals(0, SharedPreferencesPigeonOptions().hashCode())
  }
}
