/*
 * Checks that the generated Slot message and the enums it uses agree with their descriptors. A
 * Slot with repeated flags round-trips through its parser, and prints and re-serializes
 * identically through a DynamicMessage built from the descriptor. Its parser also accepts flags
 * written with one key per value. The second test compares enum numbers and names with the
 * descriptor of the file that declares each enum.
 */
package device.firmware

import com.google.protobuf.ByteString
import com.google.protobuf.DynamicMessage
import com.google.protobuf.TextFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class SlotProtoTest {
    @Test
    fun slotRoundTripsWithItsFlagsPacked() {
        val flags = listOf(SlotProto.SlotState.bootable, SlotProto.SlotState.confirmed, SlotProto.SlotState.active)
        val slot = SlotProto.Slot.newBuilder()
            .setVersion("1.4.2")
            .setChipId(FirmwareProto.ChipPriority.Secondary)
            .setHash(ByteString.copyFrom(byteArrayOf(1, 2, 3)))
            .setSlot(SlotProto.SlotRole.secondary)
            .addAllFlags(flags)
            .build()
        val bytes = slot.toByteArray()
        val parsed = slot.parserForType.parseFrom(bytes)
        assertEquals(slot, parsed)
        // Repeated flags keep the order in which they were added.
        assertEquals(flags, parsed.flagsList)

        // The descriptor (ChipID from FirmwareProto) reads the same fields and writes the same bytes.
        val read = DynamicMessage.parseFrom(SlotProto.Slot.getDescriptor(), bytes)
        assertEquals(
            "Version: \"1.4.2\" ChipID: Secondary Hash: \"\\001\\002\\003\" Slot: secondary " +
                "Flags: bootable Flags: confirmed Flags: active",
            TextFormat.printer().shortDebugString(read)
        )
        // Identical bytes mean the descriptor-driven writer packs the flags exactly as the
        // generated class does.
        assertArrayEquals(bytes, read.toByteArray())

        // Unpacked flags (one tag each) are read too.
        assertEquals(
            listOf(SlotProto.SlotState.permanent, SlotProto.SlotState.bootable),
            slot.parserForType.parseFrom(byteArrayOf(40, 4, 40, 1)).flagsList
        )
    }

    @Test
    fun enumsNumberTheirValuesAsTheDescriptorsDo() {
        // ChipPriority is declared in FirmwareProto, so each enum is paired with the descriptor of
        // its own file.
        val enums = listOf(
            FirmwareProto.getDescriptor() to FirmwareProto.ChipPriority.values(),
            SlotProto.getDescriptor() to SlotProto.SlotRole.values(),
            SlotProto.getDescriptor() to SlotProto.SlotState.values(),
        )
        for ((file, values) in enums) {
            val known = values.filter { it.name != "UNRECOGNIZED" }
            val type = file.findEnumTypeByName(values[0].javaClass.simpleName)
            assertEquals(type.values.map { it.number to it.name }, known.map { it.number to it.name })
        }
    }
}
