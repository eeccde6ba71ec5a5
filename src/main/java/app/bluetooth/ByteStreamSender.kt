package app.bluetooth

import com.google.protobuf.Message

/**
 * Each sendData call sends data.toByteArray() as a single event.
 */
class ByteStreamSender<T : Message> : MainThreadStreamHandler() {

    /**
     * The value sent is whatever data.toByteArray() returns, passed as one event.
     */
    fun sendData(data: T) {
        sendEvent(data.toByteArray())
    }
}
