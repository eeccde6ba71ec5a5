/*
 * Turns raw manufacturer data into an identifier string by trying two layouts in turn. The short
 * form is UTF-8 text that starts with BluetoothConstants.codeBytes and then one hex digit giving
 * how many characters follow. The long form starts with BluetoothConstants.idBytes, packs hex
 * digits two per byte and keeps the id in its output. Each form returns null on any mismatch, so
 * decode falls back from short to long and then to null.
 */
package elvanex

import app.bluetooth.BluetoothConstants

@OptIn(ExperimentalUnsignedTypes::class)
object HexPayloadDecoder {

    fun decode(data: ByteArray): String? = decodeShortForm(data) ?: decodeLongForm(data)

    private fun decodeShortForm(data: ByteArray): String? {
        // The code must be followed by at least one character, the length digit, or indexing it
        // below would fail.
        if (data.size < BluetoothConstants.codeBytes.size + 1) return null

        val expectedCode = BluetoothConstants.codeBytes.toList()
        val actualCode = data.take(BluetoothConstants.codeBytes.size)

        if (actualCode != expectedCode) return null

        val dataAsString = String(data, charset = Charsets.UTF_8)
        val codeEnd = BluetoothConstants.codeBytes.size
        val lengthDigit = dataAsString[codeEnd]

        val length = hexDigitValue(lengthDigit) ?: return null
        // With a 4-byte code and length digit 'A' (10), the text must be exactly 4 + 1 + 10 = 15
        // characters, and any other length is rejected.
        val expectedLength = codeEnd + 1 + length

        if (dataAsString.length != expectedLength) return null
        return dataAsString
    }

    private fun decodeLongForm(data: ByteArray): String? {
        // The high nibble of the byte after the id gives the digit count. With a 2-byte id and
        // length 3, digitCount = 2*2+1+3 = 8 hex digits, so data must be 4 bytes.
        if (data.size < BluetoothConstants.idBytes.size + 1) return null
        val expectedId = BluetoothConstants.idBytes.toList()
        val dataRawField = data.toUByteArray()
        val actualId = dataRawField.take(BluetoothConstants.idBytes.size)

        if (actualId != expectedId) return null

        val lengthRawField = data[BluetoothConstants.idBytes.size]
        val length = highNibble(lengthRawField)
        val digitCount = BluetoothConstants.idBytes.size * 2 + 1 + length
        // Digits are packed two per byte and an odd count rounds up, so 9 digits need 5 bytes.
        if (data.size != (digitCount + 1) / 2) return null

        var result = ""
        var byteIndex = 0

        var i = digitCount
        while (i > 0) {
            // When one digit is left, only the low nibble of the current byte is written; 9 digits
            // give four full pairs, then that one nibble.
            if (i == 1) result += lowNibbleHex(data[byteIndex])
            else result += toHexPair(data[byteIndex])

            i -= 2
            byteIndex++
        }
        return result
    }

    /**
     * Each nibble is formatted on its own, so a leading zero is kept: 0x0A gives "0A", not "A".
     */
    private fun toHexPair(b: Byte): String {
        val lo = b.toInt().and(0x0F).toByte().toUByte().toString(16)
        val hiRaw = b.toInt().and(0x0F.inv()).toByte().toUByte().rotateRight(4)
        val hi = hiRaw.toString(16)
        return (hi + lo).uppercase()
    }

    /**
     * Null when c is not a hex digit.
     */
    private fun hexDigitValue(c: Char): Int? = Character.digit(c, 16).takeIf { it >= 0 }

    private fun lowNibbleHex(b: Byte): String = b.toInt().and(0x0F).toByte().toUByte().toString(16).uppercase()

    /**
     * Masking off the low bits and rotating right by four moves the high nibble down: 0x3C becomes
     * 0x30, then 0x03, which is 3.
     */
    private fun highNibble(b: Byte): Int {
        val withoutLowBits = b.toInt().and(0x0F.inv()).toByte()
        return withoutLowBits.toUByte().rotateRight(4).toInt()
    }
}
