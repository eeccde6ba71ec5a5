/*
 * Decodes payloads whose first byte selects a protobuf schema, 0x0 for PayloadV1 and 0x1 for
 * PayloadV2, and parses the rest as that message. An unknown version byte, an empty payload or a
 * parse failure all yield null.
 */
package elvanex

import advert.AdvertData
import com.google.protobuf.InvalidProtocolBufferException
import versioned.VersionedProto

object VersionedPayloadDecoder {
    fun decode(data: ByteArray): AdvertData.Versioned? {
        if (data.isEmpty()) return null
        val payloadVersion = PayloadVersion.values().firstOrNull { it.versionByte == data[0] }
            ?: return null

        val payloadBytes = data.slice(1 until data.size)
        // A lone version byte is rejected here, so [0x01] gives null, not an empty PayloadV2.
        val payload = payloadBytes.toByteArray().takeIf { it.isNotEmpty() } ?: return null

        return try {
            when (payloadVersion) {
                PayloadVersion.V1 -> {
                    AdvertData.Versioned.V1(VersionedProto.PayloadV1.parseFrom(payload))
                }
                PayloadVersion.V2 -> {
                    AdvertData.Versioned.V2(VersionedProto.PayloadV2.parseFrom(payload))
                }
            }
        } catch (e: InvalidProtocolBufferException) {
            null
        }
    }

    /**
     * Each versionByte is matched against data[0]; a new constant also needs a branch in the when
     * above.
     */
    private enum class PayloadVersion(val versionByte: Byte) {
        V1(0x0), V2(0x1)
    }
}
