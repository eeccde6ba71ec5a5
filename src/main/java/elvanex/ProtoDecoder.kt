/*
 * Parses bytes as an Advertisement and wraps it, returning null on malformed input so callers can
 * chain it.
 */
package elvanex

import advert.AdvertData
import com.google.protobuf.InvalidProtocolBufferException
import proto.AdvertProto

object ProtoDecoder {
    fun decode(data: ByteArray): AdvertData.Proto? {
        return try {
            val decoded = AdvertProto.Advertisement.parseFrom(data)
            AdvertData.Proto(decoded)
        } catch (e: InvalidProtocolBufferException) {
            null
        }
    }
}
