package elvanex

import advert.AdvertData
import android.bluetooth.BluetoothManager
import com.google.protobuf.ByteString
import no.nordicsemi.android.support.v18.scanner.ScanRecord
import no.nordicsemi.android.support.v18.scanner.ScanResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import proto.AdvertProto

@RunWith(RobolectricTestRunner::class)
class ScanResultDecoderTest {
    private val device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!
        .adapter.getRemoteDevice("00:11:22:33:44:55")

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    /** A scan result whose record carries [payload] as the manufacturer data of company 0xFFFF (none when null). */
    private fun result(payload: ByteArray?, connectable: Boolean = true): ScanResult {
        val advert = if (payload == null) bytes(2, 0x01, 0x06) else bytes(payload.size + 3, 0xFF, 0xFF, 0xFF) + payload
        // parseFromBytes is package-private in the scanner library
        val parse = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        val record = parse.apply { isAccessible = true }.invoke(null, advert) as ScanRecord
        return if (connectable) ScanResult(device, record, -60, 0L)
        else ScanResult(device, 0x10 /* legacy, not connectable */, 1, 0, 255, 127, -60, 0, record, 0L)
    }

    @Test
    fun decodesTheTextProtobufAndVersionedForms() {
        assertEquals(AdvertData.Text("SN5ABCDE"), ScanResultDecoder.decode(result("SN5ABCDE".toByteArray())))
        // long form: the id, then the digit count in the high nibble, then the digits two a byte
        assertEquals(AdvertData.Text("A5013123"), ScanResultDecoder.decode(result(bytes(0xA5, 0x01, 0x31, 0x23))))
        assertEquals(AdvertData.Text("A50141235"), ScanResultDecoder.decode(result(bytes(0xA5, 0x01, 0x41, 0x23, 0x05))))

        val advert = AdvertProto.Advertisement.newBuilder()
            .setSerialNumber(ByteString.copyFromUtf8("SN5ABCDE"))
            .setType(AdvertProto.DeviceType.DT_RIDER)
            .build()
        assertEquals(AdvertData.Proto(advert), ScanResultDecoder.decode(result(advert.toByteArray())))

        // Not connectable: the first byte picks the payload version, the rest is its body.
        val body = bytes(0x08, 0x2A)
        val v1 = ScanResultDecoder.decode(result(bytes(0x00) + body, connectable = false)) as AdvertData.Versioned.V1
        assertArrayEquals(body, v1.data.toByteArray())
        val v2 = ScanResultDecoder.decode(result(bytes(0x01) + body, connectable = false)) as AdvertData.Versioned.V2
        assertArrayEquals(body, v2.data.toByteArray())
    }

    @Test
    fun givesNullForWhatFitsNoForm() {
        assertNull(ScanResultDecoder.decode(result(null)))
        // neither text form nor protobuf
        assertNull(ScanResultDecoder.decode(result(bytes(0xFF))))
        // unknown version byte, empty data, version byte without body, body that is not protobuf
        for (payload in listOf(bytes(0x02, 0x08, 0x2A), bytes(), bytes(0x00), bytes(0x01, 0xFF))) {
            assertNull(ScanResultDecoder.decode(result(payload, connectable = false)))
        }
        // text forms: wrong prefix, length no hex digit, wrong length (short and long form), shorter than any prefix
        for (payload in listOf("SX5ABCDE".toByteArray(), "SNZABCDE".toByteArray(), "SN5ABCD".toByteArray(),
                bytes(0xA5, 0x01, 0x31), bytes(0xA5, 0x01))) {
            assertNull(StringPayloadDecoder.decode(payload))
        }
    }
}
