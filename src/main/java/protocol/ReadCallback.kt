package protocol

import java.io.ByteArrayOutputStream

/**
 * Assembles a text reply from notifications.
 *
 * Framing: one UTF-8 text, ended by a single 0x00 byte (the last notification ends with it). A
 * reply may be cut into any number of notifications at any byte. [onDataRead] is called once,
 * when the 0x00 arrives. [onTimeout] is called once if the text is not complete within the
 * timeout (5000 ms), counted from the callback's creation and restarted by every notification.
 * Nothing is called after completion or timeout.
 */
abstract class ReadCallback : FramedReplyCallback(5000L) {
    private val text = ByteArrayOutputStream()

    abstract fun onDataRead(contents: String)

    abstract fun onTimeout()

    override fun onBytes(bytes: ByteArray) {
        val end = bytes.indexOf(0.toByte())
        if (end < 0) {
            text.write(bytes)
            return
        }
        text.write(bytes, 0, end)
        finish()
        onDataRead(String(text.toByteArray(), Charsets.UTF_8))
    }

    override fun onTimedOut() = onTimeout()
}
