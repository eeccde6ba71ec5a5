/*
 * Holds an optional file key and converts it to and from a one-element list, with equality and
 * hashing based on that key alone.
 */
package ixnotec

/** Options class for accessing SharedPreferences. */
class SharedPreferencesPigeonOptions(
  val fileKey: String? = null,
) {
  fun toList(): List<Any?> =
    listOf(
      fileKey,
    )

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SharedPreferencesPigeonOptions) {
      return false
    }
    if (fileKey != other.fileKey) {
      return false
    }
    return true
  }

  /**
   * A null fileKey hashes to 0 through Kotlin's nullable hashCode.
   */
  override fun hashCode(): Int = fileKey.hashCode()

  companion object {
    @Suppress("LocalVariableName", "MemberVisibilityCanBePrivate")
    fun fromList(list: List<Any?>): SharedPreferencesPigeonOptions {
      // Only index 0 is read; an empty list throws IndexOutOfBoundsException and a non-String
      // value throws ClassCastException.
      val fileKey = list[0] as String?
      return SharedPreferencesPigeonOptions(fileKey)
    }
  }

  override fun toString(): String = "SharedPreferencesPigeonOptions(fileKey=$fileKey)"
}
