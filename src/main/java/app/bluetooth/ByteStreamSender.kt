package app.bluetooth

import l1.a1_2

/**
 * Each sendData call sends data.v() as a single event.
 */
class ByteStreamSender<T : a1_2> : MainThreadStreamHandler() {

    /**
     * The value sent is whatever data.v() returns, passed as one event.
     */
    fun sendData(data: T) {
        sendEvent(data.v())
    }
}
