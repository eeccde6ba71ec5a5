package callback

import protocol.FramedReplyCallback
import java.io.ByteArrayOutputStream

/**
 * Assembles a list-of-texts reply from notifications.
 *
 * Framing: a list of UTF-8 texts, each ended by 0x00, and the list ended by one more 0x00 (an
 * empty entry): ["a","b"] is `a\0b\0\0`, [] is `\0`. A reply may be cut into any number of
 * notifications at any byte. [controllerDidReceiveNotification] is called once, when the list is
 * complete. [controllerDidTimeout] is called once if the list is not complete within the timeout
 * (5000 ms), counted from the callback's creation and restarted by every notification. Nothing is
 * called after completion or timeout.
 */
abstract class StringListCallback : FramedReplyCallback(5000L) {
    private val entries = mutableListOf<String>()
    private val entry = ByteArrayOutputStream()

    abstract fun controllerDidReceiveNotification(contents: List<String>)

    abstract fun controllerDidTimeout()

    override fun onBytes(bytes: ByteArray) {
        for (byte in bytes) {
            if (byte != 0.toByte()) {
                entry.write(byte.toInt())
            } else if (entry.size() > 0) {
                entries.add(String(entry.toByteArray(), Charsets.UTF_8))
                entry.reset()
            } else {
                finish()
                controllerDidReceiveNotification(entries.toList())
                return
            }
        }
    }

    override fun onTimedOut() = controllerDidTimeout()
}
