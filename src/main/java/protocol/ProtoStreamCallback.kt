package protocol

import android.util.Log
import com.google.protobuf.CodedInputStream
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.Message
import com.google.protobuf.Parser

/**
 * Assembles a stream of protobuf messages from notifications.
 *
 * Framing: a stream of length-delimited protobuf messages (varint length, then the message bytes:
 * what `writeDelimitedTo` writes). A zero length (a lone 0x00 where a length is due) is the end
 * mark: [onEnd] is called once. With a [timeoutMs], no data for that long also ends the stream
 * with [onEnd] (timer from creation, restarted by every notification); with null there is no
 * timeout. [onMessage] is called per complete message, in order. The stream may be cut into any
 * number of notifications at any byte. A message that does not parse is dropped.
 */
abstract class ProtoStreamCallback<T : Message>(
    private val parser: Parser<T>,
    timeoutMs: Long? = null,
) : FramedReplyCallback(timeoutMs) {
    private var pending = ByteArray(0)

    abstract fun onMessage(message: T)

    abstract fun onEnd()

    override fun onBytes(bytes: ByteArray) {
        pending += bytes
        while (!finished) {
            val input = CodedInputStream.newInstance(pending)
            val length = try {
                input.readRawVarint32()
            } catch (e: InvalidProtocolBufferException) {
                return // the length is not complete yet
            }
            if (length == 0) {
                finish()
                onEnd()
                return
            }
            val start = input.totalBytesRead
            if (pending.size - start < length) return
            val message = try {
                parser.parseFrom(pending, start, length)
            } catch (e: InvalidProtocolBufferException) {
                Log.w(TAG, "Dropped a message that does not parse: $e")
                null
            }
            pending = pending.copyOfRange(start + length, pending.size)
            message?.let { onMessage(it) }
        }
    }

    override fun onTimedOut() = onEnd()

    private companion object {
        const val TAG = "ProtoStreamCallback"
    }
}
