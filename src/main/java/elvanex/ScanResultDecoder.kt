/*
 * Chooses a decoder from the manufacturer data of a scan result: connectable devices are tried as
 * hex text and then as a proto advert, all others as a versioned payload. It is null with no
 * record or no such data.
 */
package elvanex

import advert.AdvertData
import no.nordicsemi.android.support.v18.scanner.ScanResult

object ScanResultDecoder {
    fun decode(scanResult: ScanResult): AdvertData? {
        val scanRecord = scanResult.scanRecord
        // Manufacturer data stored under company id 0xFFFF
        val scanRecordBytes = scanRecord?.getManufacturerSpecificData(65535)
        return scanRecordBytes?.let {
            if (scanResult.isConnectable) {
                StringPayloadDecoder.decode(it) ?: ProtoDecoder.decode(it)
            } else {
                VersionedPayloadDecoder.decode(it)
            }
        }
    }
}
