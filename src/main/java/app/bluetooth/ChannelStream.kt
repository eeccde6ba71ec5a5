package app.bluetooth

import com.google.protobuf.ProtocolMessageEnum

/**
 * Each sendData call sends the enum value's number as a single event.
 */
class ChannelStream<T : ProtocolMessageEnum> : MainThreadStreamHandler() {

    fun sendData(value: T) {
        sendEvent(value.number)
    }
}
