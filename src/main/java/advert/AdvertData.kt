package advert

import proto.AdvertProto
import versioned.VersionedProto

/**
 * One decoded advertisement: the protobuf form, the text (serial number) form, or a versioned
 * status payload.
 */
sealed class AdvertData {
    data class Proto(val data: AdvertProto.Advertisement) : AdvertData()

    data class Text(val serialNumber: String) : AdvertData()

    sealed class Versioned : AdvertData() {
        data class V1(val data: VersionedProto.PayloadV1) : Versioned()

        data class V2(val data: VersionedProto.PayloadV2) : Versioned()
    }
}
