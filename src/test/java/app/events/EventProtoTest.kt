/*
 * Checks that the generated EventProto classes and their descriptors agree on the wire. An Event
 * holding a LogRecord round-trips through its own parser and reads field for field the same
 * through a DynamicMessage. A LogRecord written from the descriptor, including Message, parses
 * into the class and writes back to identical bytes. The enum test compares each enum's number and
 * name pairs with the file descriptor.
 */
package app.events

import com.google.protobuf.DynamicMessage
import com.google.protobuf.TextFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class EventProtoTest {
    @Test
    fun eventWithItsLogRecordRoundTripsAndReadsAsItsDescriptorSays() {
        val record = EventProto.LogRecord.newBuilder()
            .mergeTimestamp(
                EventProto.Timestamp.newBuilder()
                    .setValue(1_700_000_000)
                    .setType(EventProto.TimeBase.UNIX_TIMESTAMP.number)
                    .build()
            )
            .setSeverity(EventProto.Severity.WARNING.number)
            .setCode(EventProto.ErrorCode.DEVICE_FLIGHT_START.number)
            .setSpecificCode(0)
            .build()
        val event = EventProto.Event.newBuilder().setEvent(record).setSerialNumber("SN5ABCDE").build()
        val bytes = event.toByteArray()
        // Message equality compares field values, so the parsed copy equals the event it was built
        // from.
        assertEquals(event, event.parserForType.parseFrom(bytes))

        // The descriptor reads the same bytes into the same fields (a set optional 0 is kept).
        val read = DynamicMessage.parseFrom(EventProto.Event.getTypeDescriptor(), bytes)
        assertEquals(
            "Event { Timestamp { Value: 1700000000 Type: UNIX_TIMESTAMP } Severity: WARNING " +
                "Code: DEVICE_FLIGHT_START SpecificCode: 0 } SerialNumber: \"SN5ABCDE\"",
            TextFormat.printer().shortDebugString(read)
        )

        // Message has no setter: a record written from the descriptor is read by the class.
        val written = DynamicMessage.newBuilder(EventProto.LogRecord.getTypeDescriptor())
            .also { TextFormat.merge("Severity: ERROR Code: GNSS_NO_FIX Message: \"no fix\"", it) }
            .build()
            .toByteArray()
        // Parsing bytes written from the descriptor shows that the class reads a field it cannot
        // set itself.
        val parsed = EventProto.LogRecord.getParser().parseFrom(written)
        assertEquals("no fix", parsed.message)
        assertEquals(EventProto.ErrorCode.GNSS_NO_FIX.number, parsed.code)
        // Writing the parsed record back gives identical bytes, so no field was lost on the way
        // through the class.
        assertArrayEquals(written, parsed.toByteArray())
    }

    @Test
    fun enumsNumberTheirValuesAsTheDescriptorDoes() {
        val file = EventProto.getFileDescriptor()
        for (values in listOf(EventProto.TimeBase.values(), EventProto.ErrorCode.values(), EventProto.Severity.values())) {
            // UNRECOGNIZED is the extra value generated for unknown numbers and has no descriptor
            // entry, so it is dropped before comparing.
            val known = values.filter { it.name != "UNRECOGNIZED" }
            // The descriptor's enum is found by the Java enum's simple name, which must match the
            // proto enum name.
            val type = file.findEnumTypeByName(values[0].javaClass.simpleName)
            assertEquals(type.values.map { it.number to it.name }, known.map { it.number to it.name })
        }
    }
}
