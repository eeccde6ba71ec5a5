// Part of the mcumgr stand-in (mcumgr is not served): the frame McuMgrBleTransport writes and reads.
package io.runtime.mcumgr.ble

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException

/**
 * One request or reply, laid out as McuMgrBleTransport's KDoc tells: a 6-byte header ([op], [group],
 * [command], [sequence], body length) and the [body] entries. A null value is left out.
 */
internal class SmpFrame(
    val op: Int,
    val group: Int,
    val command: Int,
    val sequence: Int,
    val body: Map<String, Any?>,
) {
    /**
     * Unlike the SMP frames of mcumgr, which have an 8-byte header (op, flags, 16-bit length,
     * 16-bit group, sequence, command id) and a CBOR body, this frame has a 6-byte header with one
     * byte for the group and a body in its own tagged encoding, so only a device using this same
     * layout can read it.
     */
    fun toByteArray(): ByteArray {
        val encoded = encode(body)
        require(encoded.size <= 0xFFFF) { "Body too long: ${encoded.size}" }
        val header = byteArrayOf(op.toByte(), group.toByte(), command.toByte(), sequence.toByte())
        return header + byteArrayOf((encoded.size shr 8).toByte(), encoded.size.toByte()) + encoded
    }

    companion object {
        const val HEADER_SIZE = 6

        /** The size of the frame that [bytes] start with, or -1 while its header is incomplete. */
        fun length(bytes: ByteArray): Int =
            if (bytes.size < HEADER_SIZE) -1
            else HEADER_SIZE + ((bytes[4].toInt() and 0xFF) shl 8 or (bytes[5].toInt() and 0xFF))

        /** Reads one whole frame; throws IOException when its body is malformed. */
        fun parse(frame: ByteArray): SmpFrame {
            val body = decode(frame.copyOfRange(HEADER_SIZE, length(frame)))
            val header = frame.take(4).map { it.toInt() and 0xFF }
            return SmpFrame(header[0], header[1], header[2], header[3], body)
        }

        private fun encode(body: Map<*, *>): ByteArray {
            val bytes = ByteArrayOutputStream()
            val out = DataOutputStream(bytes)
            for ((key, value) in body) {
                if (value == null) continue
                val name = (key as String).toByteArray(Charsets.UTF_8)
                out.writeByte(name.size)
                out.write(name)
                write(out, value)
            }
            return bytes.toByteArray()
        }

        private fun write(out: DataOutputStream, value: Any) {
            when (value) {
                is Boolean -> out.apply { writeByte('z'.code) }.writeByte(if (value) 1 else 0)
                is Number -> out.apply { writeByte('i'.code) }.writeLong(value.toLong())
                is String -> writeBytes(out, 's', value.toByteArray(Charsets.UTF_8))
                is ByteArray -> writeBytes(out, 'b', value)
                is Map<*, *> -> writeBytes(out, 'm', encode(value))
                is List<*> -> {
                    out.writeByte('l'.code)
                    out.writeShort(value.size)
                    value.forEach { write(out, it!!) }
                }
                else -> throw IllegalArgumentException("Cannot encode ${value.javaClass}")
            }
        }

        private fun writeBytes(out: DataOutputStream, type: Char, bytes: ByteArray) {
            out.writeByte(type.code)
            out.writeShort(bytes.size)
            out.write(bytes)
        }

        private fun decode(bytes: ByteArray): Map<String, Any?> {
            val input = DataInputStream(ByteArrayInputStream(bytes))
            val body = LinkedHashMap<String, Any?>()
            while (input.available() > 0) {
                val key = ByteArray(input.readUnsignedByte()).also { input.readFully(it) }
                body[key.toString(Charsets.UTF_8)] = read(input)
            }
            return body
        }

        private fun read(input: DataInputStream): Any = when (val type = input.readUnsignedByte().toChar()) {
            'z' -> input.readUnsignedByte() != 0
            'i' -> input.readLong()
            's' -> readBytes(input).toString(Charsets.UTF_8)
            'b' -> readBytes(input)
            'm' -> decode(readBytes(input))
            'l' -> List(input.readUnsignedShort()) { read(input) }
            else -> throw IOException("Unknown value type '$type'")
        }

        private fun readBytes(input: DataInputStream): ByteArray =
            ByteArray(input.readUnsignedShort()).also { input.readFully(it) }
    }
}
