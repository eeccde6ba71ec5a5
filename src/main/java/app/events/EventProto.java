/*
 * Defines three immutable protobuf message types (Timestamp, LogRecord, Event) and three enums,
 * all backed by a schema descriptor built once from a serialized string held in a static array. An
 * Event wraps one LogRecord and a serial number string. A LogRecord holds a nested Timestamp,
 * severity and error code numbers, an optional specific code and an optional text message. Each
 * message is made through its nested builder: setters, mergeFrom and parsing record assigned
 * fields in a builder bit mask, and buildPartial copies only those fields into a new message. Each
 * type's PARSER fills a builder tag by tag from a CodedInputStream, while writeTo and
 * getSerializedSize encode only fields that differ from their defaults or carry a presence bit.
 */
package app.events;

import java.io.IOException;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

/**
 * Holds the schema descriptor and every message and enum type as nested members. The static fields
 * below must initialise in their written order, because each message descriptor is looked up in
 * the file descriptor built just before it.
 */
public final class EventProto {
    /**
     * Built once at class load from the serialized schema, with an empty dependency array. The
     * message types, field lists and enum numbers used throughout this class must agree with this
     * schema, so changing one without the other breaks descriptor lookups and reflective access.
     */
    private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
            new String[]{
                    "\n\013event.proto\022\006events\":\n\tTimestamp\022\r\n\005Va" +
                    "lue\030\001 \001(\r\022\036\n\004Type\030\002 \001(\0162\020.events.TimeBas" +
                    "e\"\304\001\n\tLogRecord\022$\n\tTimestamp\030\001 \001(\0132\021.eve" +
                    "nts.Timestamp\022\"\n\010Severity\030\002 \001(\0162\020.events" +
                    ".Severity\022\037\n\004Code\030\003 \001(\0162\021.events.ErrorCo" +
                    "de\022\031\n\014SpecificCode\030\004 \001(\rH\000\210\001\001\022\024\n\007Message" +
                    "\030\005 \001(\tH\001\210\001\001B\017\n\r_SpecificCodeB\n\n\010_Message" +
                    "\"?\n\005Event\022 \n\005Event\030\001 \001(\0132\021.events.LogRec" +
                    "ord\022\024\n\014SerialNumber\030\002 \001(\t*.\n\010TimeBase\022\016\n" +
                    "\nSINCE_BOOT\020\000\022\022\n\016UNIX_TIMESTAMP\020\001*\215\t\n\tEr" +
                    "rorCode\022\032\n\026EVENT_UNEXPECTED_ERROR\020\000\022\034\n\027N" +
                    "ETWORK_CONNECT_TIMEOUT\020\200\002\022 \n\033NETWORK_COM" +
                    "MUNICATION_ERROR\020\201\002\022\026\n\021NETWORK_NOT_READY" +
                    "\020\202\002\022 \n\033CLOUD_COMMUNICATION_TIMEOUT\020\200\004\022\036\n" +
                    "\031CLOUD_COMMUNICATION_ERROR\020\201\004\022\036\n\031CLOUD_F" +
                    "LIGHT_CREATE_ERROR\020\202\004\022\033\n\026CLOUD_FLIGHT_EN" +
                    "D_ERROR\020\203\004\022\024\n\017CLOUD_NOT_READY\020\204\004\022\036\n\031CLOU" +
                    "D_RID_STATUS_BLOCKING\020\205\004\022\035\n\030CLOUD_RID_ST" +
                    "ATUS_WARNING\020\206\004\022$\n\037CLOUD_TELEMETRY_BUFFE" +
                    "R_OVERFLOW\020\207\004\022\034\n\027CLOUD_FIRMWARE_OUTDATED" +
                    "\020\210\004\022$\n\037CLOUD_FIRMWARE_UPDATE_AVAILABLE\020\211" +
                    "\004\022\036\n\031CLOUD_STATUS_ONLINE_ERROR\020\212\004\022\036\n\031CLO" +
                    "UD_DEVICE_NOT_INFLIGHT\020\213\004\022\030\n\023CLOUD_INVAL" +
                    "ID_TOKEN\020\214\004\022\027\n\022DEVICE_LOW_BATTERY\020\200\006\022\027\n\022" +
                    "DEVICE_NO_MODEM_FW\020\201\006\022\035\n\030DEVICE_USB_MODE" +
                    "_OVERRIDE\020\202\006\022\034\n\027DEVICE_ALREADY_INFLIGHT\020" +
                    "\203\006\022\030\n\023DEVICE_FLIGHT_START\020\204\006\022\026\n\021DEVICE_F" +
                    "LIGHT_END\020\205\006\022\034\n\027DEVICE_STATE_TRANSITION\020" +
                    "\206\006\022\034\n\027DEVICE_FS_NOT_AVAILABLE\020\207\006\022\034\n\027DEVI" +
                    "CE_FS_ACCESS_DENIED\020\210\006\022(\n#DEVICE_FLIGHT_" +
                    "CONTROL_NOT_AVAILABLE\020\211\006\022\031\n\024ODID_NO_LOCA" +
                    "TION_MSG\020\200\010\022\036\n\031ODID_LOCATION_MSG_TIMEOUT" +
                    "\020\201\010\022\036\n\031ODID_LOCATION_MSG_INVALID\020\202\010\022\031\n\024O" +
                    "DID_NO_OPERATOR_MSG\020\203\010\022\027\n\022ODID_NO_SYSTEM" +
                    "_MSG\020\204\010\022\034\n\027ODID_SYSTEM_MSG_TIMEOUT\020\205\010\022\034\n" +
                    "\027ODID_SYSTEM_MSG_INVALID\020\206\010\022\025\n\020ODID_NO_M" +
                    "ESSAGES\020\207\010\022\020\n\013GNSS_NO_FIX\020\200\n\022\035\n\030FLIGHT_S" +
                    "TORE_OPEN_FAILED\020\200 \022\036\n\031FLIGHT_STORE_STAR" +
                    "T_FAILED\020\201 \022\034\n\027FLIGHT_STORE_END_FAILED\020\202" +
                    " *,\n\010Severity\022\010\n\004INFO\020\000\022\013\n\007WARNING\020\001\022\t\n\005" +
                    "ERROR\020\002B\030\n\napp.eventsB\nEventProtob\006proto" +
                    "3",
            },
            new Descriptors.FileDescriptor[]{
            }
    );
    /**
     * The indices 0, 1 and 2 used here are positions in the schema's message list. They map to
     * Timestamp, LogRecord and Event only as long as the message order inside the descriptor stays
     * the same.
     */
    private static final Descriptors.Descriptor timestampDescriptor = getFileDescriptor().getMessageTypes().get(0);
    /**
     * Field accessor names are listed in field-number order and are resolved lazily by
     * ensureFieldAccessorsInitialized the first time the message is accessed reflectively.
     */
    private static final GeneratedMessageV3.FieldAccessorTable timestampFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(timestampDescriptor, new String[]{
            "Value", "Type",
    });
    /**
     * Second message in the schema, used by LogRecord and its builder for descriptor lookups.
     */
    private static final Descriptors.Descriptor recordDescriptor = getFileDescriptor().getMessageTypes().get(1);
    /**
     * Five names in field-number order 1 to 5, which must line up with the LogRecord descriptor's
     * fields.
     */
    private static final GeneratedMessageV3.FieldAccessorTable recordFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(recordDescriptor, new String[]{
            "Timestamp", "Severity", "Code", "SpecificCode", "Message",
    });
    /**
     * Third message in the schema, used by Event and its builder.
     */
    private static final Descriptors.Descriptor eventDescriptor = getFileDescriptor().getMessageTypes().get(2);
    /**
     * Two names for fields 1 and 2 of Event, in field-number order.
     */
    private static final GeneratedMessageV3.FieldAccessorTable eventFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(eventDescriptor, new String[]{
            "Event", "SerialNumber",
    });

    /**
     * Read by the static initialisers above, which run after fileDescriptor is assigned, so the
     * value is never null when they call it.
     */
    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    /**
     * Time base for a Timestamp. Timestamp stores this as a raw int, so a number with no constant
     * here still survives parsing and re-encoding; only the mapping back through forNumber fails.
     */
    public enum TimeBase implements Internal.EnumLite {
        SINCE_BOOT(0),
        UNIX_TIMESTAMP(1),
        /**
         * Stands for a number with no named constant. The -1 it carries is never handed out,
         * because getNumber refuses it.
         */
        UNRECOGNIZED(-1);
        /**
         * Lets library code look up constants by wire number through the same switch as forNumber.
         */
        private static final Internal.EnumLiteMap<TimeBase> internalValueMap = new Internal.EnumLiteMap<TimeBase>() {
            @Override
            public TimeBase findValueByNumber(int number) {
                return TimeBase.forNumber(number);
            }
        };
        private static final TimeBase[] VALUES = values();
        private final int value;

        private TimeBase(int value) {
            this.value = value;
        }

        /**
         * Returns null, not UNRECOGNIZED, for any other number, so callers must check for null;
         * for example forNumber(2) yields null.
         */
        public static TimeBase forNumber(int value) {
            switch (value) {
                case 0:
                    return SINCE_BOOT;
                case 1:
                    return UNIX_TIMESTAMP;
                default:
                    return null;
            }
        }

        /**
         * Throws for UNRECOGNIZED so that its -1 can never be written out as a field value.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }
    }

    /**
     * Error codes with sparse wire numbers. LogRecord keeps the code as a raw int, so a number
     * missing from this list still round-trips through parse and write.
     */
    public enum ErrorCode implements Internal.EnumLite {
        /**
         * Zero is the default: a LogRecord whose code is 0 leaves the field out when written, and
         * a reader then sees this constant.
         */
        EVENT_UNEXPECTED_ERROR(0),
        NETWORK_CONNECT_TIMEOUT(256),
        NETWORK_COMMUNICATION_ERROR(257),
        NETWORK_NOT_READY(258),
        CLOUD_COMMUNICATION_TIMEOUT(512),
        CLOUD_COMMUNICATION_ERROR(513),
        CLOUD_FLIGHT_CREATE_ERROR(514),
        CLOUD_FLIGHT_END_ERROR(515),
        CLOUD_NOT_READY(516),
        CLOUD_RID_STATUS_BLOCKING(517),
        CLOUD_RID_STATUS_WARNING(518),
        CLOUD_TELEMETRY_BUFFER_OVERFLOW(519),
        CLOUD_FIRMWARE_OUTDATED(520),
        CLOUD_FIRMWARE_UPDATE_AVAILABLE(521),
        CLOUD_STATUS_ONLINE_ERROR(522),
        CLOUD_DEVICE_NOT_INFLIGHT(523),
        CLOUD_INVALID_TOKEN(524),
        DEVICE_LOW_BATTERY(768),
        DEVICE_NO_MODEM_FW(769),
        DEVICE_USB_MODE_OVERRIDE(770),
        DEVICE_ALREADY_INFLIGHT(771),
        DEVICE_FLIGHT_START(772),
        DEVICE_FLIGHT_END(773),
        DEVICE_STATE_TRANSITION(774),
        DEVICE_FS_NOT_AVAILABLE(775),
        DEVICE_FS_ACCESS_DENIED(776),
        DEVICE_FLIGHT_CONTROL_NOT_AVAILABLE(777),
        ODID_NO_LOCATION_MSG(1024),
        ODID_LOCATION_MSG_TIMEOUT(1025),
        ODID_LOCATION_MSG_INVALID(1026),
        ODID_NO_OPERATOR_MSG(1027),
        ODID_NO_SYSTEM_MSG(1028),
        ODID_SYSTEM_MSG_TIMEOUT(1029),
        ODID_SYSTEM_MSG_INVALID(1030),
        ODID_NO_MESSAGES(1031),
        GNSS_NO_FIX(1280),
        FLIGHT_STORE_OPEN_FAILED(4096),
        FLIGHT_STORE_START_FAILED(4097),
        FLIGHT_STORE_END_FAILED(4098),
        UNRECOGNIZED(-1);
        /**
         * Delegates to forNumber, so library lookups by number share its null result for unknown
         * numbers.
         */
        private static final Internal.EnumLiteMap<ErrorCode> internalValueMap = new Internal.EnumLiteMap<ErrorCode>() {
            @Override
            public ErrorCode findValueByNumber(int number) {
                return ErrorCode.forNumber(number);
            }
        };
        private static final ErrorCode[] VALUES = values();
        private final int value;

        private ErrorCode(int value) {
            this.value = value;
        }

        /**
         * The numbers have gaps, so values such as 259 or 1032 reach the default branch and yield
         * null rather than UNRECOGNIZED.
         */
        public static ErrorCode forNumber(int value) {
            switch (value) {
                case 0:
                    return EVENT_UNEXPECTED_ERROR;
                case 256:
                    return NETWORK_CONNECT_TIMEOUT;
                case 257:
                    return NETWORK_COMMUNICATION_ERROR;
                case 258:
                    return NETWORK_NOT_READY;
                case 512:
                    return CLOUD_COMMUNICATION_TIMEOUT;
                case 513:
                    return CLOUD_COMMUNICATION_ERROR;
                case 514:
                    return CLOUD_FLIGHT_CREATE_ERROR;
                case 515:
                    return CLOUD_FLIGHT_END_ERROR;
                case 516:
                    return CLOUD_NOT_READY;
                case 517:
                    return CLOUD_RID_STATUS_BLOCKING;
                case 518:
                    return CLOUD_RID_STATUS_WARNING;
                case 519:
                    return CLOUD_TELEMETRY_BUFFER_OVERFLOW;
                case 520:
                    return CLOUD_FIRMWARE_OUTDATED;
                case 521:
                    return CLOUD_FIRMWARE_UPDATE_AVAILABLE;
                case 522:
                    return CLOUD_STATUS_ONLINE_ERROR;
                case 523:
                    return CLOUD_DEVICE_NOT_INFLIGHT;
                case 524:
                    return CLOUD_INVALID_TOKEN;
                case 768:
                    return DEVICE_LOW_BATTERY;
                case 769:
                    return DEVICE_NO_MODEM_FW;
                case 770:
                    return DEVICE_USB_MODE_OVERRIDE;
                case 771:
                    return DEVICE_ALREADY_INFLIGHT;
                case 772:
                    return DEVICE_FLIGHT_START;
                case 773:
                    return DEVICE_FLIGHT_END;
                case 774:
                    return DEVICE_STATE_TRANSITION;
                case 775:
                    return DEVICE_FS_NOT_AVAILABLE;
                case 776:
                    return DEVICE_FS_ACCESS_DENIED;
                case 777:
                    return DEVICE_FLIGHT_CONTROL_NOT_AVAILABLE;
                case 1024:
                    return ODID_NO_LOCATION_MSG;
                case 1025:
                    return ODID_LOCATION_MSG_TIMEOUT;
                case 1026:
                    return ODID_LOCATION_MSG_INVALID;
                case 1027:
                    return ODID_NO_OPERATOR_MSG;
                case 1028:
                    return ODID_NO_SYSTEM_MSG;
                case 1029:
                    return ODID_SYSTEM_MSG_TIMEOUT;
                case 1030:
                    return ODID_SYSTEM_MSG_INVALID;
                case 1031:
                    return ODID_NO_MESSAGES;
                case 1280:
                    return GNSS_NO_FIX;
                case 4096:
                    return FLIGHT_STORE_OPEN_FAILED;
                case 4097:
                    return FLIGHT_STORE_START_FAILED;
                case 4098:
                    return FLIGHT_STORE_END_FAILED;
                default:
                    return null;
            }
        }

        /**
         * Throws for UNRECOGNIZED, so it cannot be passed to setCode through getNumber.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }
    }

    /**
     * Severity levels, stored as raw ints in LogRecord. INFO (0) is the default and is left out of
     * the encoded bytes.
     */
    public enum Severity implements Internal.EnumLite {
        INFO(0),
        WARNING(1),
        ERROR(2),
        UNRECOGNIZED(-1);
        private static final Internal.EnumLiteMap<Severity> internalValueMap = new Internal.EnumLiteMap<Severity>() {
            @Override
            public Severity findValueByNumber(int number) {
                return Severity.forNumber(number);
            }
        };
        private static final Severity[] VALUES = values();
        private final int value;

        private Severity(int value) {
            this.value = value;
        }

        /**
         * forNumber(3) or any negative number yields null.
         */
        public static Severity forNumber(int value) {
            switch (value) {
                case 0:
                    return INFO;
                case 1:
                    return WARNING;
                case 2:
                    return ERROR;
                default:
                    return null;
            }
        }

        /**
         * Throws for UNRECOGNIZED; every other constant returns the number it was declared with.
         */
        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }
    }

    /**
     * Immutable message with two int fields: an unsigned count and a time-base number. Neither has
     * a presence bit, so a zero value and an unset value cannot be told apart.
     */
    public static final class Timestamp extends GeneratedMessageV3 implements MessageOrBuilder {
        /**
         * Shared empty instance, returned where a nested Timestamp is unset and used by toBuilder
         * to skip merging.
         */
        private static final Timestamp defaultInstance = new Timestamp();
        /**
         * Parses by filling a fresh builder. On any failure the exception carries the partly
         * filled message, so a caller can see what was read before the error.
         */
        private static final Parser<Timestamp> PARSER = new AbstractParser<Timestamp>() {
            @Override
            public Timestamp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    // A new builder for each call keeps parser use independent between calls and
                    // threads.
                    Timestamp.TimestampBuilder builder = Timestamp.newBuilder();
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        // This catch must stay ahead of the IOException one, because
                        // InvalidProtocolBufferException is a subclass of IOException. In every
                        // branch the message built so far is attached.
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        // Converted to the parser's checked exception type, again with the partial
                        // message attached.
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        // Reached when the builder's loop has unwrapped an underlying stream
                        // IOException. It is wrapped back into the protobuf exception type here.
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                    }
                    // buildPartial is used rather than build, so no initialisation check runs on
                    // parsed data.
                    return builder.buildPartial();
                } catch (Throwable undeclared) {
                    // Checked exceptions thrown above leave through rethrow unchanged, even though
                    // this override declares none.
                    throw rethrow(undeclared);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        /**
         * Unsigned 32-bit count read with readUInt32. Values above Integer.MAX_VALUE come back
         * negative through getValue; for example 4294967295 reads back as -1.
         */
        private int value_ = 0;
        /**
         * -1 means not yet checked and 1 means checked; isInitialized fills it on first call.
         */
        private byte memoizedIsInitialized;
        /**
         * Raw TimeBase number, kept as an int so unknown numbers are preserved; 0 means
         * SINCE_BOOT.
         */
        private int type_;

        /**
         * Used by buildPartial. super(builder) takes over the builder's unknown fields, and the
         * fields stay at their defaults until buildPartial0 copies the assigned ones.
         */
        private Timestamp(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.type_ = 0;
            this.memoizedIsInitialized = -1;
        }

        /**
         * Used for the shared default instance and by newInstance; every field keeps its zero
         * default.
         */
        private Timestamp() {
            this.memoizedIsInitialized = -1;
            this.type_ = 0;
        }

        public static final Descriptors.Descriptor getTypeDescriptor() {
            return timestampDescriptor;
        }

        public static Timestamp getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Goes through toBuilder on the default instance, which takes the short path and returns
         * an empty builder without merging.
         */
        public static TimestampBuilder newBuilder() {
            return defaultInstance.toBuilder();
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            // The accessor table is completed on first use and shared by the message and builder
            // classes.
            return timestampFieldAccessorTable.ensureFieldAccessorsInitialized(Timestamp.class, TimestampBuilder.class);
        }

        /**
         * No field is required, so the first call caches 1 and every later call returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public int getValue() {
            return this.value_;
        }

        public int getType() {
            return this.type_;
        }

        /**
         * Writes fields in field-number order and only when they are non-default, then appends
         * unknown fields kept from parsing. It must stay in step with getSerializedSize, which
         * applies the same conditions.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            int i = this.value_;
            if (i != 0) {
                // Field 1 as a varint; for example, value 300 costs the tag byte plus two varint
                // bytes, three in all.
                output.writeUInt32(1, i);
            }
            // Comparing against SINCE_BOOT.getNumber(), which is 0, leaves the default time base
            // out.
            if (this.type_ != TimeBase.SINCE_BOOT.getNumber()) {
                output.writeEnum(2, this.type_);
            }
            // Unknown fields read during parsing are re-emitted, so a message passes through
            // without losing fields this schema lacks.
            getUnknownFields().writeTo(output);
        }

        /**
         * The size is cached in memoizedSize after the first call, with -1 meaning not yet
         * computed; the message is immutable, so the cache cannot go stale. Example: value 5 and
         * type 1 give 2 bytes for field 1 and 2 for field 2, 4 bytes plus any unknown fields.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int i = this.value_;
            int size2 = 0;
            if (i != 0) {
                size2 = 0 + CodedOutputStream.computeUInt32Size(1, i);
            }
            if (this.type_ != TimeBase.SINCE_BOOT.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(2, this.type_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            // Returns a fresh empty Timestamp for library code that needs a new instance of this
            // type.
            return new Timestamp();
        }

        /**
         * Compares both ints and the unknown fields; objects of other types go to the base class
         * comparison. Because zero and unset look the same, a parsed message holding an explicit
         * zero equals the default instance unless their unknown fields differ.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Timestamp)) {
                return super.equals(obj);
            }
            Timestamp other = (Timestamp) obj;
            if (getValue() == other.getValue() && this.type_ == other.type_ && getUnknownFields().equals(other.getUnknownFields())) {
                return true;
            }
            return false;
        }

        /**
         * Cached in memoizedHashCode, where 0 means not computed. The formula starts from 779 plus
         * the descriptor hash, mixes each field as (hash*37 + field number)*53 + value, and ends
         * with *29 plus the unknown-field hash. Field numbers 1 and 2 appear as the +1 and +2
         * terms.
         */
        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = ((((((779 + getTypeDescriptor().hashCode()) * 37) + 1) * 53) + getValue()) * 37) + 2;
            // Folds in type_ and the unknown fields, the same fields equals compares, so equal
            // messages hash alike.
            this.memoizedHashCode = (((hash * 53) + this.type_) * 29) + getUnknownFields().hashCode();
            return this.memoizedHashCode;
        }

        @Override
        public Parser<Timestamp> getParserForType() {
            // Returns the shared PARSER, which has no per-call state.
            return PARSER;
        }

        @Override
        public TimestampBuilder newBuilderForType() {
            // Builders from this method start empty even when called on a populated message; use
            // toBuilder to copy the values.
            return newBuilder();
        }

        /**
         * Creates a builder attached to a parent, so that edits to it notify the parent; the
         * library's nested field builders use this path.
         */
        @Override
        protected TimestampBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new TimestampBuilder(builderParent);
        }

        @Override
        public TimestampBuilder toBuilder() {
            // The default instance has nothing to copy, so it gets an empty builder without a
            // merge.
            return this == defaultInstance ? new TimestampBuilder() : new TimestampBuilder().mergeFrom(this);
        }

        @Override
        public Timestamp getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Mutable builder. bitField0 records which fields were assigned, with bit 1 for value and
         * bit 2 for type, so that buildPartial0 copies only those.
         */
        public static final class TimestampBuilder extends GeneratedMessageV3.Builder<TimestampBuilder> implements MessageOrBuilder {
            private int bitField0;
            private int value_;
            private int type_;

            private TimestampBuilder() {
                this.type_ = 0;
            }

            private TimestampBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.type_ = 0;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return timestampFieldAccessorTable.ensureFieldAccessorsInitialized(Timestamp.class, TimestampBuilder.class);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                // Reports the same descriptor as the message type, so reflective setField calls
                // resolve against Timestamp's fields.
                return timestampDescriptor;
            }

            @Override
            public Timestamp getDefaultInstanceForType() {
                return Timestamp.getDefaultInstance();
            }

            /**
             * buildPartial followed by the initialisation check, which passes here because the
             * built message's isInitialized returns true.
             */
            @Override
            public Timestamp build() {
                Timestamp result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            /**
             * When nothing has been assigned, bitField0 is 0, the copy step is skipped and the new
             * message keeps its zero defaults.
             */
            @Override
            public Timestamp buildPartial() {
                Timestamp result = new Timestamp(this);
                if (this.bitField0 != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            /**
             * Example: after setValue(5) alone, bitField0 is 1, so only value_ is copied and type_
             * stays 0.
             */
            private void buildPartial0(Timestamp result) {
                int from_bitField0_ = this.bitField0;
                if ((from_bitField0_ & 1) != 0) {
                    result.value_ = this.value_;
                }
                if ((from_bitField0_ & 2) != 0) {
                    result.type_ = this.type_;
                }
            }

            @Override
            public TimestampBuilder clone() {
                return super.clone();
            }

            @Override
            public TimestampBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public TimestampBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * Takes the typed path for a Timestamp; any other message goes to the base class's
             * general merge.
             */
            @Override
            public TimestampBuilder mergeFrom(Message other) {
                if (other instanceof Timestamp) {
                    return mergeFrom((Timestamp) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Only non-zero source values overwrite, so merging cannot reset a field to 0: a
             * builder holding value 7 keeps 7 when merged with a Timestamp whose value is 0.
             * Merging the shared default instance is a no-op.
             */
            public TimestampBuilder mergeFrom(Timestamp other) {
                if (other == Timestamp.getDefaultInstance()) {
                    return this;
                }
                if (other.getValue() != 0) {
                    setValue(other.getValue());
                }
                if (other.type_ != 0) {
                    setType(other.getType());
                }
                // The source's unknown fields are added to this builder's set, so they survive
                // into the built message.
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // Always true because the message has no required fields; build therefore never
                // throws for missing values.
                return true;
            }

            /**
             * Reads tags until the input ends (readTag returns 0) or parseUnknownField reports an
             * end-group tag. Tags follow the wire rule field number * 8 + wire type: 8 is field 1
             * as a varint and 16 is field 2 as a varint. A field seen twice keeps its last value,
             * and any other tag is kept as an unknown field.
             */
            @Override
            public TimestampBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    // Throws NullPointerException for a null registry before any input is read.
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                if (false) {
                                    throw (InvalidProtocolBufferException) null;
                                }
                                int tag = input.readTag();
                                if (tag != 0) {
                                    if (tag != 8) {
                                        if (tag != 16) {
                                            // Returns false only for an end-group tag, which ends
                                            // this message's input.
                                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                                done = true;
                                            }
                                        } else {
                                            // readEnum returns the raw number, which is stored
                                            // even if TimeBase has no constant for it.
                                            this.type_ = input.readEnum();
                                            this.bitField0 |= 2;
                                        }
                                    } else {
                                        this.value_ = input.readUInt32();
                                        this.bitField0 |= 1;
                                    }
                                } else {
                                    done = true;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // If the exception wraps an IOException from the stream, that
                                // IOException is thrown instead, so the parser can wrap it again
                                // with the partial message.
                                throw e.unwrapIOException();
                            }
                        } catch (Throwable th) {
                            // Notifies any parent builder even when parsing fails, since fields
                            // read before the error stay set.
                            onChanged();
                            throw th;
                        }
                    }
                    // One notification after the loop covers every field read, rather than one per
                    // tag.
                    onChanged();
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            /**
             * Setting 0 still marks bit 1, but the built message cannot tell 0 from unset, and
             * writeTo skips it.
             */
            public TimestampBuilder setValue(int value) {
                this.value_ = value;
                this.bitField0 |= 1;
                onChanged();
                return this;
            }

            /**
             * Takes a raw number, not a TimeBase constant; callers pass TimeBase.X.getNumber(),
             * and UNRECOGNIZED.getNumber() throws.
             */
            public TimestampBuilder setType(int value) {
                this.type_ = value;
                this.bitField0 |= 2;
                onChanged();
                return this;
            }

            @Override
            public final TimestampBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final TimestampBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Immutable record with a nested Timestamp, severity and error code numbers, and two fields
     * with explicit presence: the specific code and the message.
     */
    public static final class LogRecord extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final LogRecord defaultInstance = new LogRecord();
        /**
         * Same error handling as the Timestamp parser: failures carry the partly built LogRecord.
         */
        private static final Parser<LogRecord> PARSER = new AbstractParser<LogRecord>() {
            @Override
            public LogRecord parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    LogRecord.LogRecordBuilder builder = LogRecord.newBuilder();
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        /**
         * Message-side presence bits: 1 for the timestamp, 2 for the specific code and 4 for the
         * message. This layout differs from the builder's, and buildPartial0 translates between
         * them.
         */
        private int bitField0;
        private int code_;
        /**
         * Either a String or a ByteString. It is volatile so that the String cached by getMessage
         * is seen by other threads once written.
         */
        private volatile Object message_;
        private byte memoizedIsInitialized;
        /**
         * Raw Severity number; 0 (INFO) is the default and is not written.
         */
        private int severity_;
        /**
         * Unsigned 32-bit value, meaningful only when hasSpecificCode is true; otherwise it reads
         * 0.
         */
        private int specificCode_;
        /**
         * Null when unset. getTimestamp substitutes the default instance, so use hasTimestamp to
         * tell unset from an empty Timestamp.
         */
        private Timestamp timestamp_;

        /**
         * Used by buildPartial; fields start at defaults and buildPartial0 then copies the
         * assigned ones and their presence bits.
         */
        private LogRecord(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.severity_ = 0;
            this.code_ = 0;
            this.message_ = "";
            this.memoizedIsInitialized = -1;
        }

        private LogRecord() {
            this.memoizedIsInitialized = -1;
            this.severity_ = 0;
            this.code_ = 0;
            this.message_ = "";
        }

        public static final Descriptors.Descriptor getTypeDescriptor() {
            return recordDescriptor;
        }

        public static LogRecord getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Only LogRecord exposes its parser statically; Timestamp and Event are reached through
         * getParserForType.
         */
        public static Parser<LogRecord> getParser() {
            return PARSER;
        }

        public static LogRecordBuilder newBuilder() {
            return defaultInstance.toBuilder();
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return recordFieldAccessorTable.ensureFieldAccessorsInitialized(LogRecord.class, LogRecordBuilder.class);
        }

        /**
         * No field is required, so the first call caches 1 and every call returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public boolean hasTimestamp() {
            return (this.bitField0 & 1) != 0;
        }

        /**
         * Never returns null: an absent timestamp reads as the shared empty instance.
         */
        public Timestamp getTimestamp() {
            Timestamp timestamp = this.timestamp_;
            return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
        }

        /**
         * Returns the raw number; Severity.forNumber maps it back and yields null for numbers
         * outside 0 to 2.
         */
        public int getSeverity() {
            return this.severity_;
        }

        /**
         * Returns the raw number; ErrorCode.forNumber yields null for numbers without a constant,
         * such as 259.
         */
        public int getCode() {
            return this.code_;
        }

        /**
         * Presence is tracked, so a specific code of 0 that was set is still written and can be
         * told apart from an absent one.
         */
        public boolean hasSpecificCode() {
            return (this.bitField0 & 2) != 0;
        }

        public int getSpecificCode() {
            return this.specificCode_;
        }

        public boolean hasMessage() {
            return (this.bitField0 & 4) != 0;
        }

        /**
         * Decodes a ByteString as UTF-8 on first access and replaces the field with the String, so
         * later calls return the cached String. Returns an empty string when absent; use
         * hasMessage to tell the difference.
         */
        public String getMessage() {
            Object ref = this.message_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.message_ = s;
            return s;
        }

        /**
         * Writes fields in order 1 to 5. The timestamp, specific code and message are written
         * whenever their presence bit is set, even when zero or empty; severity and code are
         * written only when non-zero.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0 & 1) != 0) {
                // The nested message is written length-delimited, with its length taken from the
                // Timestamp's own getSerializedSize.
                output.writeMessage(1, getTimestamp());
            }
            if (this.severity_ != Severity.INFO.getNumber()) {
                output.writeEnum(2, this.severity_);
            }
            if (this.code_ != ErrorCode.EVENT_UNEXPECTED_ERROR.getNumber()) {
                output.writeEnum(3, this.code_);
            }
            if ((this.bitField0 & 2) != 0) {
                output.writeUInt32(4, this.specificCode_);
            }
            if ((this.bitField0 & 4) != 0) {
                // writeString accepts either the String or the ByteString form held in message_.
                GeneratedMessageV3.writeString(output, 5, this.message_);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Example: severity ERROR (2) costs 2 bytes; code 4096 costs 3, one tag byte plus two
         * varint bytes since 4096 is below 16384; a message of three ASCII characters costs 5
         * (tag, length and three bytes). That totals 10 plus unknown fields, cached after the
         * first call.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0 & 1) != 0) {
                // Includes the nested message's tag, length prefix and body, so a present empty
                // Timestamp still costs 2 bytes.
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getTimestamp());
            }
            if (this.severity_ != Severity.INFO.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(2, this.severity_);
            }
            if (this.code_ != ErrorCode.EVENT_UNEXPECTED_ERROR.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(3, this.code_);
            }
            if ((this.bitField0 & 2) != 0) {
                size2 += CodedOutputStream.computeUInt32Size(4, this.specificCode_);
            }
            if ((this.bitField0 & 4) != 0) {
                size2 += GeneratedMessageV3.computeStringSize(5, this.message_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            // Returns a fresh empty LogRecord for library code that needs a new instance of this
            // type.
            return new LogRecord();
        }

        /**
         * Compares presence before values, so a record holding an empty Timestamp differs from one
         * with none, even though getTimestamp returns equal messages for both. Values of optional
         * fields are compared only when present on both sides.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LogRecord)) {
                return super.equals(obj);
            }
            LogRecord other = (LogRecord) obj;
            if (hasTimestamp() != other.hasTimestamp()) {
                return false;
            }
            if ((hasTimestamp() && !getTimestamp().equals(other.getTimestamp())) || this.severity_ != other.severity_ || this.code_ != other.code_ || hasSpecificCode() != other.hasSpecificCode()) {
                return false;
            }
            if ((hasSpecificCode() && getSpecificCode() != other.getSpecificCode()) || hasMessage() != other.hasMessage()) {
                return false;
            }
            if ((!hasMessage() || getMessage().equals(other.getMessage())) && getUnknownFields().equals(other.getUnknownFields())) {
                return true;
            }
            return false;
        }

        /**
         * Optional fields contribute only when present, mirroring equals; severity (field 2) and
         * code (field 3) always contribute through the +2 and +3 terms.
         */
        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getTypeDescriptor().hashCode();
            if (hasTimestamp()) {
                hash = (((hash * 37) + 1) * 53) + getTimestamp().hashCode();
            }
            int hash2 = (((((((hash * 37) + 2) * 53) + this.severity_) * 37) + 3) * 53) + this.code_;
            if (hasSpecificCode()) {
                hash2 = (((hash2 * 37) + 4) * 53) + getSpecificCode();
            }
            if (hasMessage()) {
                hash2 = (((hash2 * 37) + 5) * 53) + getMessage().hashCode();
            }
            // The final *29 step adds the unknown-field hash, matching the unknown-field
            // comparison in equals.
            this.memoizedHashCode = (hash2 * 29) + getUnknownFields().hashCode();
            return this.memoizedHashCode;
        }

        @Override
        public Parser<LogRecord> getParserForType() {
            return PARSER;
        }

        @Override
        public LogRecordBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected LogRecordBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new LogRecordBuilder(builderParent);
        }

        @Override
        public LogRecordBuilder toBuilder() {
            // A populated record is copied through mergeFrom, which keeps present-but-zero
            // specific codes because it checks presence rather than value.
            return this == defaultInstance ? new LogRecordBuilder() : new LogRecordBuilder().mergeFrom(this);
        }

        @Override
        public LogRecord getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Builder bits are 1 timestamp, 2 severity, 4 code, 8 specific code and 16 message. The
         * timestamp lives in timestamp_ until a nested builder is requested, then in
         * timestampBuilder_; getTimestampFieldBuilder moves it across and nulls timestamp_, so
         * only one holds it.
         */
        public static final class LogRecordBuilder extends GeneratedMessageV3.Builder<LogRecordBuilder> implements MessageOrBuilder {
            private int bitField0;
            private int code_;
            private Object message_;
            /**
             * Created lazily; once present it owns the timestamp value and forwards its changes to
             * this builder.
             */
            private SingleFieldBuilderV3<Timestamp, Timestamp.TimestampBuilder, MessageOrBuilder> timestampBuilder_;
            private int severity_;
            private int specificCode_;
            private Timestamp timestamp_;

            private LogRecordBuilder() {
                this.severity_ = 0;
                this.code_ = 0;
                this.message_ = "";
                maybeForceBuilderInitialization();
            }

            private LogRecordBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.severity_ = 0;
                this.code_ = 0;
                this.message_ = "";
                maybeForceBuilderInitialization();
            }

            /**
             * When the library flag alwaysUseFieldBuilders is set, the nested builder is created
             * up front; otherwise it is created on first need.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getTimestampFieldBuilder();
                }
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return recordFieldAccessorTable.ensureFieldAccessorsInitialized(LogRecord.class, LogRecordBuilder.class);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return recordDescriptor;
            }

            @Override
            public LogRecord getDefaultInstanceForType() {
                return LogRecord.getDefaultInstance();
            }

            @Override
            public LogRecord build() {
                // Cannot fail the check, because LogRecord has no required fields and its
                // isInitialized returns true.
                LogRecord result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            /**
             * Skips the copy when nothing was assigned, leaving the new record with default values
             * and no presence bits.
             */
            @Override
            public LogRecord buildPartial() {
                LogRecord result = new LogRecord(this);
                if (this.bitField0 != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            /**
             * Translates builder bits into the message layout. Example: builder bits 1 + 8 + 16 =
             * 25 (timestamp, specific code, message) become message bits 1 + 2 + 4 = 7; severity
             * and code have no message bit because their presence is not tracked.
             */
            private void buildPartial0(LogRecord result) {
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    SingleFieldBuilderV3<Timestamp, Timestamp.TimestampBuilder, MessageOrBuilder> fieldBuilder = this.timestampBuilder_;
                    // With a nested builder, its build() produces the message; otherwise
                    // timestamp_ is used as it is.
                    result.timestamp_ = fieldBuilder == null ? this.timestamp_ : fieldBuilder.build();
                    to_bitField0_ = 0 | 1;
                }
                if ((from_bitField0_ & 2) != 0) {
                    result.severity_ = this.severity_;
                }
                if ((from_bitField0_ & 4) != 0) {
                    result.code_ = this.code_;
                }
                if ((from_bitField0_ & 8) != 0) {
                    result.specificCode_ = this.specificCode_;
                    to_bitField0_ |= 2;
                }
                if ((from_bitField0_ & 16) != 0) {
                    result.message_ = this.message_;
                    to_bitField0_ |= 4;
                }
                result.bitField0 |= to_bitField0_;
            }

            @Override
            public LogRecordBuilder clone() {
                return super.clone();
            }

            @Override
            public LogRecordBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public LogRecordBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public LogRecordBuilder mergeFrom(Message other) {
                // Takes the typed path for a LogRecord; any other message goes to the base class's
                // general merge.
                if (other instanceof LogRecord) {
                    return mergeFrom((LogRecord) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * The timestamp merges field by field into any existing one; severity and code copy
             * only when non-zero; the specific code and message copy whenever present, even 0 or
             * empty. Merging the shared default instance is a no-op.
             */
            public LogRecordBuilder mergeFrom(LogRecord other) {
                if (other == LogRecord.getDefaultInstance()) {
                    return this;
                }
                if (other.hasTimestamp()) {
                    mergeTimestamp(other.getTimestamp());
                }
                if (other.severity_ != 0) {
                    setSeverity(other.getSeverity());
                }
                if (other.code_ != 0) {
                    setCode(other.getCode());
                }
                if (other.hasSpecificCode()) {
                    setSpecificCode(other.getSpecificCode());
                }
                if (other.hasMessage()) {
                    // Copies the raw object, so a ByteString form stays undecoded until getMessage
                    // is called.
                    this.message_ = other.message_;
                    this.bitField0 |= 16;
                    onChanged();
                }
                // The source's unknown fields are added, so unknown data survives a merge.
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Tag 10 is field 1 length-delimited and is read into the nested timestamp builder, so
             * repeated occurrences merge instead of replacing. Tags 16, 24 and 32 are varint
             * fields 2, 3 and 4, and 42 is field 5 length-delimited; other tags are kept as
             * unknown fields.
             */
            @Override
            public LogRecordBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    // Throws NullPointerException for a null registry before any input is read.
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                if (false) {
                                    throw (InvalidProtocolBufferException) null;
                                }
                                int tag = input.readTag();
                                if (tag != 0) {
                                    if (tag == 10) {
                                        // Calling getTimestampFieldBuilder here switches this
                                        // builder to nested-builder storage for the timestamp from
                                        // then on.
                                        input.readMessage(getTimestampFieldBuilder().getBuilder(), extensionRegistry);
                                        this.bitField0 |= 1;
                                    } else if (tag == 16) {
                                        this.severity_ = input.readEnum();
                                        this.bitField0 |= 2;
                                    } else if (tag == 24) {
                                        this.code_ = input.readEnum();
                                        this.bitField0 |= 4;
                                    } else if (tag == 32) {
                                        this.specificCode_ = input.readUInt32();
                                        this.bitField0 |= 8;
                                    } else if (tag != 42) {
                                        // Returns false only for an end-group tag, which ends this
                                        // record's input.
                                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                            done = true;
                                        }
                                    } else {
                                        // Invalid UTF-8 makes readStringRequireUtf8 throw, ending
                                        // the parse with the partial record attached by the
                                        // parser.
                                        this.message_ = input.readStringRequireUtf8();
                                        this.bitField0 |= 16;
                                    }
                                } else {
                                    done = true;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Unwraps an underlying stream IOException so the parser can wrap
                                // it again with the partial record.
                                throw e.unwrapIOException();
                            }
                        } catch (Throwable th) {
                            // Keeps a parent builder informed of the fields read before a failure.
                            onChanged();
                            throw th;
                        }
                    }
                    onChanged();
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            /**
             * Reads from whichever storage is active and returns the default instance when nothing
             * is set, never null.
             */
            public Timestamp getTimestamp() {
                SingleFieldBuilderV3<Timestamp, Timestamp.TimestampBuilder, MessageOrBuilder> fieldBuilder = this.timestampBuilder_;
                if (fieldBuilder == null) {
                    Timestamp timestamp = this.timestamp_;
                    return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
                }
                return fieldBuilder.getMessage();
            }

            /**
             * If no timestamp is set, or the current one is the shared default, the argument is
             * stored by reference. Otherwise its non-zero fields are merged through a nested
             * builder, which also moves the field into nested storage. Once the nested builder
             * exists, timestamp_ is null afterwards, so the presence bit keeps whatever value it
             * already had.
             */
            public LogRecordBuilder mergeTimestamp(Timestamp value) {
                SingleFieldBuilderV3<Timestamp, Timestamp.TimestampBuilder, MessageOrBuilder> fieldBuilder = this.timestampBuilder_;
                if (fieldBuilder == null) {
                    if ((this.bitField0 & 1) != 0) {
                        Timestamp current = this.timestamp_;
                        if (current != null && current != Timestamp.getDefaultInstance()) {
                            getTimestampBuilder().mergeFrom(value);
                        } else {
                            this.timestamp_ = value;
                        }
                    } else {
                        this.timestamp_ = value;
                    }
                } else {
                    fieldBuilder.mergeFrom(value);
                }
                // In direct storage a non-null stored value marks the timestamp present and
                // notifies any parent.
                if (this.timestamp_ != null) {
                    this.bitField0 |= 1;
                    onChanged();
                }
                return this;
            }

            /**
             * Marks the timestamp present even if the caller never edits it, so the built record
             * reports hasTimestamp true with an empty Timestamp.
             */
            public Timestamp.TimestampBuilder getTimestampBuilder() {
                this.bitField0 |= 1;
                onChanged();
                return getTimestampFieldBuilder().getBuilder();
            }

            /**
             * Seeds the nested builder with the current value and clears timestamp_, so only one
             * storage holds the timestamp; isClean passes on this builder's clean state.
             */
            private SingleFieldBuilderV3<Timestamp, Timestamp.TimestampBuilder, MessageOrBuilder> getTimestampFieldBuilder() {
                if (this.timestampBuilder_ == null) {
                    this.timestampBuilder_ = new SingleFieldBuilderV3<>(getTimestamp(), getParentForChildren(), isClean());
                    this.timestamp_ = null;
                }
                return this.timestampBuilder_;
            }

            /**
             * Takes a raw number; 0 is accepted, but the built record leaves it out when written.
             */
            public LogRecordBuilder setSeverity(int value) {
                this.severity_ = value;
                this.bitField0 |= 2;
                onChanged();
                return this;
            }

            /**
             * Takes a raw number, for example ErrorCode.GNSS_NO_FIX.getNumber() gives 1280; 0 is
             * accepted but not written.
             */
            public LogRecordBuilder setCode(int value) {
                this.code_ = value;
                this.bitField0 |= 4;
                onChanged();
                return this;
            }

            /**
             * Builder bit 8 becomes message bit 2, so a 0 set here is still written as field 4.
             */
            public LogRecordBuilder setSpecificCode(int value) {
                this.specificCode_ = value;
                this.bitField0 |= 8;
                onChanged();
                return this;
            }

            @Override
            public final LogRecordBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final LogRecordBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Immutable envelope pairing one LogRecord with a serial number string. Only the record has a
     * presence bit (bit 1); an empty serial number counts as absent.
     */
    public static final class Event extends GeneratedMessageV3 implements MessageOrBuilder {
        /**
         * Shared empty Event, also returned by getDefaultInstanceForType.
         */
        private static final Event defaultInstance = new Event();
        /**
         * Same error handling as the other parsers: failures carry the partly built Event.
         */
        private static final Parser<Event> PARSER = new AbstractParser<Event>() {
            @Override
            public Event parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    Event.EventBuilder builder = Event.newBuilder();
                    try {
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        /**
         * Only bit 1 is used here, marking the nested record as present.
         */
        private int bitField0;
        /**
         * Null when unset; getEvent substitutes the default LogRecord.
         */
        private LogRecord event_;
        /**
         * Either a String or a ByteString; volatile so the String cached by getSerialNumber is
         * seen by other threads.
         */
        private volatile Object serialNumber_;
        private byte memoizedIsInitialized;

        private Event(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.serialNumber_ = "";
            this.memoizedIsInitialized = -1;
        }

        private Event() {
            this.memoizedIsInitialized = -1;
            this.serialNumber_ = "";
        }

        public static final Descriptors.Descriptor getTypeDescriptor() {
            return eventDescriptor;
        }

        public static Event getDefaultInstance() {
            return defaultInstance;
        }

        public static EventBuilder newBuilder() {
            return defaultInstance.toBuilder();
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return eventFieldAccessorTable.ensureFieldAccessorsInitialized(Event.class, EventBuilder.class);
        }

        /**
         * No field is required, so the first call caches 1 and every call returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public boolean hasEvent() {
            return (this.bitField0 & 1) != 0;
        }

        /**
         * Never returns null: an absent record reads as the shared empty LogRecord, so use
         * hasEvent to tell them apart.
         */
        public LogRecord getEvent() {
            LogRecord logRecord = this.event_;
            return logRecord == null ? LogRecord.getDefaultInstance() : logRecord;
        }

        /**
         * Decodes a ByteString as UTF-8 on first access and caches the resulting String in the
         * field.
         */
        public String getSerialNumber() {
            Object ref = this.serialNumber_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.serialNumber_ = s;
            return s;
        }

        /**
         * The nested record is written whenever present, even if it is the empty default, costing
         * two bytes (tag 10 and length 0). The serial number is written only when non-empty.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0 & 1) != 0) {
                output.writeMessage(1, getEvent());
            }
            if (!GeneratedMessageV3.isStringEmpty(this.serialNumber_)) {
                GeneratedMessageV3.writeString(output, 2, this.serialNumber_);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Example: a present empty record costs 2 bytes and a serial number of two ASCII
         * characters costs 4 (tag 18, length 2, two bytes), 6 plus unknown fields, cached after
         * the first call.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0 & 1) != 0) {
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getEvent());
            }
            if (!GeneratedMessageV3.isStringEmpty(this.serialNumber_)) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.serialNumber_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            // Returns a fresh empty Event for library code that needs a new instance of this type.
            return new Event();
        }

        /**
         * Serial numbers are compared as decoded strings, so the String and ByteString forms of
         * the same text are equal. The records are compared only when both sides have one.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Event)) {
                return super.equals(obj);
            }
            Event other = (Event) obj;
            if (hasEvent() != other.hasEvent()) {
                return false;
            }
            if ((!hasEvent() || getEvent().equals(other.getEvent())) && getSerialNumber().equals(other.getSerialNumber()) && getUnknownFields().equals(other.getUnknownFields())) {
                return true;
            }
            return false;
        }

        /**
         * The record contributes only when present, mirroring equals; the serial number (field 2)
         * always contributes through the +2 term.
         */
        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getTypeDescriptor().hashCode();
            if (hasEvent()) {
                hash = (((hash * 37) + 1) * 53) + getEvent().hashCode();
            }
            this.memoizedHashCode = ((((((hash * 37) + 2) * 53) + getSerialNumber().hashCode()) * 29) + getUnknownFields().hashCode());
            return this.memoizedHashCode;
        }

        @Override
        public Parser<Event> getParserForType() {
            return PARSER;
        }

        @Override
        public EventBuilder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected EventBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new EventBuilder(builderParent);
        }

        @Override
        public EventBuilder toBuilder() {
            // The default instance has nothing to copy, so it gets an empty builder without a
            // merge.
            return this == defaultInstance ? new EventBuilder() : new EventBuilder().mergeFrom(this);
        }

        @Override
        public Event getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Builder bits are 1 for the record and 2 for the serial number. The record lives in
         * event_ until a nested builder is requested, then only in eventBuilder_.
         */
        public static final class EventBuilder extends GeneratedMessageV3.Builder<EventBuilder> implements MessageOrBuilder {
            private int bitField0;
            /**
             * Created lazily; once present it owns the record and forwards its changes to this
             * builder.
             */
            private SingleFieldBuilderV3<LogRecord, LogRecord.LogRecordBuilder, MessageOrBuilder> eventBuilder_;
            private LogRecord event_;
            private Object serialNumber_;

            private EventBuilder() {
                this.serialNumber_ = "";
                maybeForceBuilderInitialization();
            }

            private EventBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.serialNumber_ = "";
                maybeForceBuilderInitialization();
            }

            /**
             * Creates the nested record builder up front only when the library flag
             * alwaysUseFieldBuilders is set.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getEventFieldBuilder();
                }
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return eventFieldAccessorTable.ensureFieldAccessorsInitialized(Event.class, EventBuilder.class);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return eventDescriptor;
            }

            @Override
            public Event getDefaultInstanceForType() {
                return Event.getDefaultInstance();
            }

            @Override
            public Event build() {
                // Cannot fail the check, because Event has no required fields.
                Event result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public Event buildPartial() {
                Event result = new Event(this);
                if (this.bitField0 != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            /**
             * Bit 2 copies the serial number even when it is empty, but the message has no
             * presence bit for it, so an empty value cannot be told from unset. Example: bitField0
             * of 3 copies both fields and sets only bit 1 in the message.
             */
            private void buildPartial0(Event result) {
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    SingleFieldBuilderV3<LogRecord, LogRecord.LogRecordBuilder, MessageOrBuilder> fieldBuilder = this.eventBuilder_;
                    // With a nested builder, its build() produces the record, which also builds
                    // the record's own nested timestamp.
                    result.event_ = fieldBuilder == null ? this.event_ : fieldBuilder.build();
                    to_bitField0_ = 0 | 1;
                }
                if ((from_bitField0_ & 2) != 0) {
                    result.serialNumber_ = this.serialNumber_;
                }
                result.bitField0 |= to_bitField0_;
            }

            @Override
            public EventBuilder clone() {
                return super.clone();
            }

            @Override
            public EventBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public EventBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public EventBuilder mergeFrom(Message other) {
                // Takes the typed path for an Event; any other message goes to the base class's
                // general merge.
                if (other instanceof Event) {
                    return mergeFrom((Event) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * The record merges field by field into any existing one, and the serial number copies
             * only when non-empty. Merging the shared default instance is a no-op.
             */
            public EventBuilder mergeFrom(Event other) {
                if (other == Event.getDefaultInstance()) {
                    return this;
                }
                if (other.hasEvent()) {
                    mergeEvent(other.getEvent());
                }
                if (!other.getSerialNumber().isEmpty()) {
                    // Copies the raw object, so a ByteString form stays undecoded.
                    this.serialNumber_ = other.serialNumber_;
                    this.bitField0 |= 2;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Tag 10 is field 1 length-delimited and is merged into the nested record builder; tag
             * 18 is field 2 length-delimited. Other tags are kept as unknown fields.
             */
            @Override
            public EventBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    // Throws NullPointerException for a null registry before any input is read.
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                if (false) {
                                    throw (InvalidProtocolBufferException) null;
                                }
                                int tag = input.readTag();
                                if (tag != 0) {
                                    if (tag == 10) {
                                        // Switches this builder to nested-builder storage for the
                                        // record, so repeated occurrences of field 1 merge.
                                        input.readMessage(getEventFieldBuilder().getBuilder(), extensionRegistry);
                                        this.bitField0 |= 1;
                                    } else if (tag != 18) {
                                        // Returns false only for an end-group tag, which ends this
                                        // Event's input.
                                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                            done = true;
                                        }
                                    } else {
                                        // Invalid UTF-8 ends the parse with the partial Event
                                        // attached by the parser.
                                        this.serialNumber_ = input.readStringRequireUtf8();
                                        this.bitField0 |= 2;
                                    }
                                } else {
                                    done = true;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Unwraps an underlying stream IOException so the parser can wrap
                                // it again with the partial Event.
                                throw e.unwrapIOException();
                            }
                        } catch (Throwable th) {
                            // Keeps a parent builder informed of fields read before a failure.
                            onChanged();
                            throw th;
                        }
                    }
                    onChanged();
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            /**
             * Reads from whichever storage is active, returning the default record when nothing is
             * set.
             */
            public LogRecord getEvent() {
                SingleFieldBuilderV3<LogRecord, LogRecord.LogRecordBuilder, MessageOrBuilder> fieldBuilder = this.eventBuilder_;
                if (fieldBuilder == null) {
                    LogRecord logRecord = this.event_;
                    return logRecord == null ? LogRecord.getDefaultInstance() : logRecord;
                }
                return fieldBuilder.getMessage();
            }

            /**
             * Replaces rather than merges. In direct storage a null argument raises
             * NullPointerException through getClass; in nested storage the value is handed to the
             * field builder.
             */
            public EventBuilder setEvent(LogRecord value) {
                SingleFieldBuilderV3<LogRecord, LogRecord.LogRecordBuilder, MessageOrBuilder> fieldBuilder = this.eventBuilder_;
                if (fieldBuilder == null) {
                    value.getClass();
                    this.event_ = value;
                } else {
                    fieldBuilder.setMessage(value);
                }
                this.bitField0 |= 1;
                onChanged();
                return this;
            }

            /**
             * If no record is set, or the current one is the shared default, the argument is
             * stored by reference; otherwise it is merged field by field through a nested builder.
             * Once the nested builder exists, event_ is null afterwards, so the presence bit keeps
             * whatever value it already had.
             */
            public EventBuilder mergeEvent(LogRecord value) {
                SingleFieldBuilderV3<LogRecord, LogRecord.LogRecordBuilder, MessageOrBuilder> fieldBuilder = this.eventBuilder_;
                if (fieldBuilder == null) {
                    if ((this.bitField0 & 1) != 0) {
                        LogRecord current = this.event_;
                        if (current != null && current != LogRecord.getDefaultInstance()) {
                            getEventBuilder().mergeFrom(value);
                        } else {
                            this.event_ = value;
                        }
                    } else {
                        this.event_ = value;
                    }
                } else {
                    fieldBuilder.mergeFrom(value);
                }
                if (this.event_ != null) {
                    this.bitField0 |= 1;
                    onChanged();
                }
                return this;
            }

            /**
             * Marks the record present even if the caller never edits it, so the built Event
             * reports hasEvent true.
             */
            public LogRecord.LogRecordBuilder getEventBuilder() {
                this.bitField0 |= 1;
                onChanged();
                return getEventFieldBuilder().getBuilder();
            }

            /**
             * Seeds the nested builder with the current record and clears event_, so only one
             * storage holds it.
             */
            private SingleFieldBuilderV3<LogRecord, LogRecord.LogRecordBuilder, MessageOrBuilder> getEventFieldBuilder() {
                if (this.eventBuilder_ == null) {
                    this.eventBuilder_ = new SingleFieldBuilderV3<>(getEvent(), getParentForChildren(), isClean());
                    this.event_ = null;
                }
                return this.eventBuilder_;
            }

            /**
             * getClass throws NullPointerException for null; an empty string is accepted but is
             * not written.
             */
            public EventBuilder setSerialNumber(String value) {
                value.getClass();
                this.serialNumber_ = value;
                this.bitField0 |= 2;
                onChanged();
                return this;
            }

            @Override
            public final EventBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final EventBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
