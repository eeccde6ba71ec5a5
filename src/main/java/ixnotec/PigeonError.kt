package ixnotec

/** Error carrying a code and details besides its message. */
class PigeonError : Throwable() {
  /**
   * For this type, wrapError sends code, message and details, in that order.
   */
  val code: String? = null
  override val message: String? = null
  val details: Any? = null
}
