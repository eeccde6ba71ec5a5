/*
 * Wraps a hex-decoded identifier in AdvertData.Text, or yields null when neither layout matches.
 */
package elvanex

import advert.AdvertData

object StringPayloadDecoder {
    fun decode(data: ByteArray): AdvertData? =
        HexPayloadDecoder.decode(data)?.let { AdvertData.Text(it) }
}
