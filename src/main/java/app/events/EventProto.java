package app.events;

import java.io.IOException;

import l1.a1_2;
import l1.b2_2;
import l1.g0_2;
import l1.g1_2;
import l1.i0_2;
import l1.i2_2;
import l1.j0_2;
import l1.k2_2;
import l1.l_2;
import l1.p_2;
import l1.q1_2;
import l1.v_2;

public final class EventProto {
    private static p_2.h_2 fileDescriptor = p_2.h_2.u(
            new String[]{
                    "",
            },
            new p_2.h_2[]{
            }
    );
    private static final p_2.b_2 timestampDescriptor = (p_2.b_2) getFileDescriptor().p().get(0);
    private static final g0_2.g_2 timestampFieldAccessorTable = new g0_2.g_2(timestampDescriptor, new String[]{
            "Value", "Type",
    });
    private static final p_2.b_2 recordDescriptor = (p_2.b_2) getFileDescriptor().p().get(1);
    private static final g0_2.g_2 recordFieldAccessorTable = new g0_2.g_2(recordDescriptor, new String[]{
            "Timestamp", "Severity", "Code", "SpecificCode", "Message",
    });
    private static final p_2.b_2 eventDescriptor = (p_2.b_2) getFileDescriptor().p().get(2);
    private static final g0_2.g_2 eventFieldAccessorTable = new g0_2.g_2(eventDescriptor, new String[]{
            "Event", "SerialNumber",
    });

    public static p_2.h_2 getFileDescriptor() {
        return fileDescriptor;
    }

    public enum TimeBase implements i0_2.c_2 {
        SINCE_BOOT(0),
        UNIX_TIMESTAMP(1),
        UNRECOGNIZED(-1);
        private static final i0_2.d_2<TimeBase> internalValueMap = new i0_2.d_2<TimeBase>() {
            @Override
            public TimeBase b(int number) {
                return TimeBase.forNumber(number);
            }
        };
        private static final TimeBase[] VALUES = values();
        private final int value;

        private TimeBase(int value) {
            this.value = value;
        }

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

        @Override
        public final int a() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }
    }

    public enum ErrorCode implements i0_2.c_2 {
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
        private static final i0_2.d_2<ErrorCode> internalValueMap = new i0_2.d_2<ErrorCode>() {
            @Override
            public ErrorCode b(int number) {
                return ErrorCode.forNumber(number);
            }
        };
        private static final ErrorCode[] VALUES = values();
        private final int value;

        private ErrorCode(int value) {
            this.value = value;
        }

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

        @Override
        public final int a() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }
    }

    public enum Severity implements i0_2.c_2 {
        INFO(0),
        WARNING(1),
        ERROR(2),
        UNRECOGNIZED(-1);
        private static final i0_2.d_2<Severity> internalValueMap = new i0_2.d_2<Severity>() {
            @Override
            public Severity b(int number) {
                return Severity.forNumber(number);
            }
        };
        private static final Severity[] VALUES = values();
        private final int value;

        private Severity(int value) {
            this.value = value;
        }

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

        @Override
        public final int a() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return this.value;
        }
    }

    public static final class Timestamp extends g0_2 implements g1_2 {
        private static final Timestamp defaultInstance = new Timestamp();
        private static final q1_2<Timestamp> PARSER = new l1.c_2<Timestamp>() {
            @Override
            public Timestamp b(l1.j_2 input, v_2 extensionRegistry) {
                try {
                    Timestamp.TimestampBuilder builder = Timestamp.newBuilder();
                    try {
                        if (false) {
                            throw (j0_2) null;
                        }
                        builder.F(input, extensionRegistry);
                    } catch (j0_2 e) {
                        throw e.i(builder.c());
                    } catch (i2_2 e) {
                        throw e.a().i(builder.c());
                    } catch (IOException e) {
                        throw new j0_2(e).i(builder.c());
                    }
                    return builder.c();
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        private int value_ = 0;
        private byte memoizedIsInitialized;
        private int type_;

        private Timestamp(g0_2.b_2<?> builder) {
            super(builder);
            this.type_ = 0;
            this.memoizedIsInitialized = -1;
        }

        private Timestamp() {
            this.memoizedIsInitialized = -1;
            this.type_ = 0;
        }

        public static final p_2.b_2 getTypeDescriptor() {
            return timestampDescriptor;
        }

        public static Timestamp getDefaultInstance() {
            return defaultInstance;
        }

        public static TimestampBuilder newBuilder() {
            return defaultInstance.b();
        }

        @Override
        protected g0_2.g_2 Y() {
            return timestampFieldAccessorTable.d(Timestamp.class, TimestampBuilder.class);
        }

        @Override
        public final boolean l() {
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

        @Override
        public void y(l_2 output) throws l_2.c_2 {
            int i = this.value_;
            if (i != 0) {
                output.V0(1, i);
            }
            if (this.type_ != TimeBase.SINCE_BOOT.a()) {
                output.p0(2, this.type_);
            }
            o().y(output);
        }

        @Override
        public int f() {
            int size = this.g;
            if (size != -1) {
                return size;
            }
            int i = this.value_;
            int size2 = 0;
            if (i != 0) {
                size2 = 0 + l_2.V(1, i);
            }
            if (this.type_ != TimeBase.SINCE_BOOT.a()) {
                size2 += l_2.k(2, this.type_);
            }
            int size3 = size2 + o().f();
            this.g = size3;
            return size3;
        }

        @Override
        protected Object f0(g0_2.h_2 unused) {
            return new Timestamp();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Timestamp)) {
                return super.equals(obj);
            }
            Timestamp other = (Timestamp) obj;
            if (getValue() == other.getValue() && this.type_ == other.type_ && o().equals(other.o())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.f;
            if (i != 0) {
                return i;
            }
            int hash = ((((((779 + getTypeDescriptor().hashCode()) * 37) + 1) * 53) + getValue()) * 37) + 2;
            this.f = (((hash * 53) + this.type_) * 29) + o().hashCode();
            return this.f;
        }

        @Override
        public q1_2<Timestamp> k() {
            return PARSER;
        }

        @Override
        public TimestampBuilder d() {
            return newBuilder();
        }

        @Override
        protected TimestampBuilder e0(g0_2.c_2 builderParent) {
            return new TimestampBuilder(builderParent);
        }

        @Override
        public TimestampBuilder b() {
            return this == defaultInstance ? new TimestampBuilder() : new TimestampBuilder().mergeFrom(this);
        }

        @Override
        public Timestamp a() {
            return defaultInstance;
        }

        public static final class TimestampBuilder extends g0_2.b_2<TimestampBuilder> implements g1_2 {
            private int bitField0;
            private int value_;
            private int type_;

            private TimestampBuilder() {
                this.type_ = 0;
            }

            private TimestampBuilder(g0_2.c_2 parent) {
                super(parent);
                this.type_ = 0;
            }

            @Override
            protected g0_2.g_2 d0() {
                return timestampFieldAccessorTable.d(Timestamp.class, TimestampBuilder.class);
            }

            @Override
            public a1_2.a_2 e(l1.j_2 input, v_2 extensionRegistry) {
                return F(input, extensionRegistry);
            }

            @Override
            public p_2.b_2 i() {
                return timestampDescriptor;
            }

            @Override
            public Timestamp a() {
                return Timestamp.getDefaultInstance();
            }

            @Override
            public Timestamp build() {
                Timestamp result = c();
                if (result.l()) {
                    return result;
                }
                throw l1.a_2.a_3.U(result);
            }

            @Override
            public Timestamp c() {
                Timestamp result = new Timestamp(this);
                if (this.bitField0 != 0) {
                    buildPartial0(result);
                }
                j0();
                return result;
            }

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
            public TimestampBuilder h(p_2.g_2 field, Object value) {
                return super.h(field, value);
            }

            @Override
            public TimestampBuilder m(p_2.g_2 field, Object value) {
                return super.m(field, value);
            }

            @Override
            public TimestampBuilder s(a1_2 other) {
                if (other instanceof Timestamp) {
                    return mergeFrom((Timestamp) other);
                }
                super.s(other);
                return this;
            }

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
                T(other.o());
                k0();
                return this;
            }

            @Override
            public final boolean l() {
                return true;
            }

            @Override
            public TimestampBuilder F(l1.j_2 input, v_2 extensionRegistry) {
                try {
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                if (false) {
                                    throw (j0_2) null;
                                }
                                int tag = input.F();
                                if (tag != 0) {
                                    if (tag != 8) {
                                        if (tag != 16) {
                                            if (!super.l0(input, extensionRegistry, tag)) {
                                                done = true;
                                            }
                                        } else {
                                            this.type_ = input.p();
                                            this.bitField0 |= 2;
                                        }
                                    } else {
                                        this.value_ = input.G();
                                        this.bitField0 |= 1;
                                    }
                                } else {
                                    done = true;
                                }
                            } catch (j0_2 e) {
                                throw e.k();
                            }
                        } catch (Throwable th) {
                            k0();
                            throw th;
                        }
                    }
                    k0();
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            public TimestampBuilder setValue(int value) {
                this.value_ = value;
                this.bitField0 |= 1;
                k0();
                return this;
            }

            public TimestampBuilder setType(int value) {
                this.type_ = value;
                this.bitField0 |= 2;
                k0();
                return this;
            }

            @Override
            public final TimestampBuilder T(k2_2 unknownFields) {
                return super.T(unknownFields);
            }

            @Override
            public final TimestampBuilder q(k2_2 unknownFields) {
                return super.q(unknownFields);
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class LogRecord extends g0_2 implements g1_2 {
        private static final LogRecord defaultInstance = new LogRecord();
        private static final q1_2<LogRecord> PARSER = new l1.c_2<LogRecord>() {
            @Override
            public LogRecord b(l1.j_2 input, v_2 extensionRegistry) {
                try {
                    LogRecord.LogRecordBuilder builder = LogRecord.newBuilder();
                    try {
                        if (false) {
                            throw (j0_2) null;
                        }
                        builder.F(input, extensionRegistry);
                    } catch (j0_2 e) {
                        throw e.i(builder.c());
                    } catch (i2_2 e) {
                        throw e.a().i(builder.c());
                    } catch (IOException e) {
                        throw new j0_2(e).i(builder.c());
                    }
                    return builder.c();
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        private int bitField0;
        private int code_;
        private volatile Object message_;
        private byte memoizedIsInitialized;
        private int severity_;
        private int specificCode_;
        private Timestamp timestamp_;

        private LogRecord(g0_2.b_2<?> builder) {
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

        public static final p_2.b_2 getTypeDescriptor() {
            return recordDescriptor;
        }

        public static LogRecord getDefaultInstance() {
            return defaultInstance;
        }

        public static q1_2<LogRecord> getParser() {
            return PARSER;
        }

        public static LogRecordBuilder newBuilder() {
            return defaultInstance.b();
        }

        @Override
        protected g0_2.g_2 Y() {
            return recordFieldAccessorTable.d(LogRecord.class, LogRecordBuilder.class);
        }

        @Override
        public final boolean l() {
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

        public Timestamp getTimestamp() {
            Timestamp timestamp = this.timestamp_;
            return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
        }

        public int getSeverity() {
            return this.severity_;
        }

        public int getCode() {
            return this.code_;
        }

        public boolean hasSpecificCode() {
            return (this.bitField0 & 2) != 0;
        }

        public int getSpecificCode() {
            return this.specificCode_;
        }

        public boolean hasMessage() {
            return (this.bitField0 & 4) != 0;
        }

        public String getMessage() {
            Object ref = this.message_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((l1.i_2) ref).F();
            this.message_ = s;
            return s;
        }

        @Override
        public void y(l_2 output) throws l_2.c_2 {
            if ((this.bitField0 & 1) != 0) {
                output.F0(1, getTimestamp());
            }
            if (this.severity_ != Severity.INFO.a()) {
                output.p0(2, this.severity_);
            }
            if (this.code_ != ErrorCode.EVENT_UNEXPECTED_ERROR.a()) {
                output.p0(3, this.code_);
            }
            if ((this.bitField0 & 2) != 0) {
                output.V0(4, this.specificCode_);
            }
            if ((this.bitField0 & 4) != 0) {
                g0_2.g0(output, 5, this.message_);
            }
            o().y(output);
        }

        @Override
        public int f() {
            int size = this.g;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0 & 1) != 0) {
                size2 = 0 + l_2.F(1, getTimestamp());
            }
            if (this.severity_ != Severity.INFO.a()) {
                size2 += l_2.k(2, this.severity_);
            }
            if (this.code_ != ErrorCode.EVENT_UNEXPECTED_ERROR.a()) {
                size2 += l_2.k(3, this.code_);
            }
            if ((this.bitField0 & 2) != 0) {
                size2 += l_2.V(4, this.specificCode_);
            }
            if ((this.bitField0 & 4) != 0) {
                size2 += g0_2.P(5, this.message_);
            }
            int size3 = size2 + o().f();
            this.g = size3;
            return size3;
        }

        @Override
        protected Object f0(g0_2.h_2 unused) {
            return new LogRecord();
        }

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
            if ((!hasMessage() || getMessage().equals(other.getMessage())) && o().equals(other.o())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.f;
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
            this.f = (hash2 * 29) + o().hashCode();
            return this.f;
        }

        @Override
        public q1_2<LogRecord> k() {
            return PARSER;
        }

        @Override
        public LogRecordBuilder d() {
            return newBuilder();
        }

        @Override
        protected LogRecordBuilder e0(g0_2.c_2 builderParent) {
            return new LogRecordBuilder(builderParent);
        }

        @Override
        public LogRecordBuilder b() {
            return this == defaultInstance ? new LogRecordBuilder() : new LogRecordBuilder().mergeFrom(this);
        }

        @Override
        public LogRecord a() {
            return defaultInstance;
        }

        public static final class LogRecordBuilder extends g0_2.b_2<LogRecordBuilder> implements g1_2 {
            private int bitField0;
            private int code_;
            private Object message_;
            private b2_2<Timestamp, Timestamp.TimestampBuilder, Object> timestampBuilder_;
            private int severity_;
            private int specificCode_;
            private Timestamp timestamp_;

            private LogRecordBuilder() {
                this.severity_ = 0;
                this.code_ = 0;
                this.message_ = "";
                maybeForceBuilderInitialization();
            }

            private LogRecordBuilder(g0_2.c_2 parent) {
                super(parent);
                this.severity_ = 0;
                this.code_ = 0;
                this.message_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (g0_2.i) {
                    getTimestampFieldBuilder();
                }
            }

            @Override
            protected g0_2.g_2 d0() {
                return recordFieldAccessorTable.d(LogRecord.class, LogRecordBuilder.class);
            }

            @Override
            public a1_2.a_2 e(l1.j_2 input, v_2 extensionRegistry) {
                return F(input, extensionRegistry);
            }

            @Override
            public p_2.b_2 i() {
                return recordDescriptor;
            }

            @Override
            public LogRecord a() {
                return LogRecord.getDefaultInstance();
            }

            @Override
            public LogRecord build() {
                LogRecord result = c();
                if (result.l()) {
                    return result;
                }
                throw l1.a_2.a_3.U(result);
            }

            @Override
            public LogRecord c() {
                LogRecord result = new LogRecord(this);
                if (this.bitField0 != 0) {
                    buildPartial0(result);
                }
                j0();
                return result;
            }

            private void buildPartial0(LogRecord result) {
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    b2_2<Timestamp, Timestamp.TimestampBuilder, Object> fieldBuilder = this.timestampBuilder_;
                    result.timestamp_ = fieldBuilder == null ? this.timestamp_ : fieldBuilder.b();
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
            public LogRecordBuilder h(p_2.g_2 field, Object value) {
                return super.h(field, value);
            }

            @Override
            public LogRecordBuilder m(p_2.g_2 field, Object value) {
                return super.m(field, value);
            }

            @Override
            public LogRecordBuilder s(a1_2 other) {
                if (other instanceof LogRecord) {
                    return mergeFrom((LogRecord) other);
                }
                super.s(other);
                return this;
            }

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
                    this.message_ = other.message_;
                    this.bitField0 |= 16;
                    k0();
                }
                T(other.o());
                k0();
                return this;
            }

            @Override
            public final boolean l() {
                return true;
            }

            @Override
            public LogRecordBuilder F(l1.j_2 input, v_2 extensionRegistry) {
                try {
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                if (false) {
                                    throw (j0_2) null;
                                }
                                int tag = input.F();
                                if (tag != 0) {
                                    if (tag == 10) {
                                        input.x(getTimestampFieldBuilder().c(), extensionRegistry);
                                        this.bitField0 |= 1;
                                    } else if (tag == 16) {
                                        this.severity_ = input.p();
                                        this.bitField0 |= 2;
                                    } else if (tag == 24) {
                                        this.code_ = input.p();
                                        this.bitField0 |= 4;
                                    } else if (tag == 32) {
                                        this.specificCode_ = input.G();
                                        this.bitField0 |= 8;
                                    } else if (tag != 42) {
                                        if (!super.l0(input, extensionRegistry, tag)) {
                                            done = true;
                                        }
                                    } else {
                                        this.message_ = input.E();
                                        this.bitField0 |= 16;
                                    }
                                } else {
                                    done = true;
                                }
                            } catch (j0_2 e) {
                                throw e.k();
                            }
                        } catch (Throwable th) {
                            k0();
                            throw th;
                        }
                    }
                    k0();
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            public Timestamp getTimestamp() {
                b2_2<Timestamp, Timestamp.TimestampBuilder, Object> fieldBuilder = this.timestampBuilder_;
                if (fieldBuilder == null) {
                    Timestamp timestamp = this.timestamp_;
                    return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
                }
                return fieldBuilder.d();
            }

            public LogRecordBuilder mergeTimestamp(Timestamp value) {
                b2_2<Timestamp, Timestamp.TimestampBuilder, Object> fieldBuilder = this.timestampBuilder_;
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
                    fieldBuilder.e(value);
                }
                if (this.timestamp_ != null) {
                    this.bitField0 |= 1;
                    k0();
                }
                return this;
            }

            public Timestamp.TimestampBuilder getTimestampBuilder() {
                this.bitField0 |= 1;
                k0();
                return (Timestamp.TimestampBuilder) getTimestampFieldBuilder().c();
            }

            private b2_2<Timestamp, Timestamp.TimestampBuilder, Object> getTimestampFieldBuilder() {
                if (this.timestampBuilder_ == null) {
                    this.timestampBuilder_ = new b2_2<>(getTimestamp(), b0(), g0());
                    this.timestamp_ = null;
                }
                return this.timestampBuilder_;
            }

            public LogRecordBuilder setSeverity(int value) {
                this.severity_ = value;
                this.bitField0 |= 2;
                k0();
                return this;
            }

            public LogRecordBuilder setCode(int value) {
                this.code_ = value;
                this.bitField0 |= 4;
                k0();
                return this;
            }

            public LogRecordBuilder setSpecificCode(int value) {
                this.specificCode_ = value;
                this.bitField0 |= 8;
                k0();
                return this;
            }

            @Override
            public final LogRecordBuilder T(k2_2 unknownFields) {
                return super.T(unknownFields);
            }

            @Override
            public final LogRecordBuilder q(k2_2 unknownFields) {
                return super.q(unknownFields);
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public static final class Event extends g0_2 implements g1_2 {
        private static final Event defaultInstance = new Event();
        private static final q1_2<Event> PARSER = new l1.c_2<Event>() {
            @Override
            public Event b(l1.j_2 input, v_2 extensionRegistry) {
                try {
                    Event.EventBuilder builder = Event.newBuilder();
                    try {
                        if (false) {
                            throw (j0_2) null;
                        }
                        builder.F(input, extensionRegistry);
                    } catch (j0_2 e) {
                        throw e.i(builder.c());
                    } catch (i2_2 e) {
                        throw e.a().i(builder.c());
                    } catch (IOException e) {
                        throw new j0_2(e).i(builder.c());
                    }
                    return builder.c();
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        private int bitField0;
        private LogRecord event_;
        private volatile Object serialNumber_;
        private byte memoizedIsInitialized;

        private Event(g0_2.b_2<?> builder) {
            super(builder);
            this.serialNumber_ = "";
            this.memoizedIsInitialized = -1;
        }

        private Event() {
            this.memoizedIsInitialized = -1;
            this.serialNumber_ = "";
        }

        public static final p_2.b_2 getTypeDescriptor() {
            return eventDescriptor;
        }

        public static Event getDefaultInstance() {
            return defaultInstance;
        }

        public static EventBuilder newBuilder() {
            return defaultInstance.b();
        }

        @Override
        protected g0_2.g_2 Y() {
            return eventFieldAccessorTable.d(Event.class, EventBuilder.class);
        }

        @Override
        public final boolean l() {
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

        public LogRecord getEvent() {
            LogRecord logRecord = this.event_;
            return logRecord == null ? LogRecord.getDefaultInstance() : logRecord;
        }

        public String getSerialNumber() {
            Object ref = this.serialNumber_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((l1.i_2) ref).F();
            this.serialNumber_ = s;
            return s;
        }

        @Override
        public void y(l_2 output) throws l_2.c_2 {
            if ((this.bitField0 & 1) != 0) {
                output.F0(1, getEvent());
            }
            if (!g0_2.b0(this.serialNumber_)) {
                g0_2.g0(output, 2, this.serialNumber_);
            }
            o().y(output);
        }

        @Override
        public int f() {
            int size = this.g;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0 & 1) != 0) {
                size2 = 0 + l_2.F(1, getEvent());
            }
            if (!g0_2.b0(this.serialNumber_)) {
                size2 += g0_2.P(2, this.serialNumber_);
            }
            int size3 = size2 + o().f();
            this.g = size3;
            return size3;
        }

        @Override
        protected Object f0(g0_2.h_2 unused) {
            return new Event();
        }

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
            if ((!hasEvent() || getEvent().equals(other.getEvent())) && getSerialNumber().equals(other.getSerialNumber()) && o().equals(other.o())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.f;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getTypeDescriptor().hashCode();
            if (hasEvent()) {
                hash = (((hash * 37) + 1) * 53) + getEvent().hashCode();
            }
            this.f = ((((((hash * 37) + 2) * 53) + getSerialNumber().hashCode()) * 29) + o().hashCode());
            return this.f;
        }

        @Override
        public q1_2<Event> k() {
            return PARSER;
        }

        @Override
        public EventBuilder d() {
            return newBuilder();
        }

        @Override
        protected EventBuilder e0(g0_2.c_2 builderParent) {
            return new EventBuilder(builderParent);
        }

        @Override
        public EventBuilder b() {
            return this == defaultInstance ? new EventBuilder() : new EventBuilder().mergeFrom(this);
        }

        @Override
        public Event a() {
            return defaultInstance;
        }

        public static final class EventBuilder extends g0_2.b_2<EventBuilder> implements g1_2 {
            private int bitField0;
            private b2_2<LogRecord, LogRecord.LogRecordBuilder, Object> eventBuilder_;
            private LogRecord event_;
            private Object serialNumber_;

            private EventBuilder() {
                this.serialNumber_ = "";
                maybeForceBuilderInitialization();
            }

            private EventBuilder(g0_2.c_2 parent) {
                super(parent);
                this.serialNumber_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (g0_2.i) {
                    getEventFieldBuilder();
                }
            }

            @Override
            protected g0_2.g_2 d0() {
                return eventFieldAccessorTable.d(Event.class, EventBuilder.class);
            }

            @Override
            public a1_2.a_2 e(l1.j_2 input, v_2 extensionRegistry) {
                return F(input, extensionRegistry);
            }

            @Override
            public p_2.b_2 i() {
                return eventDescriptor;
            }

            @Override
            public Event a() {
                return Event.getDefaultInstance();
            }

            @Override
            public Event build() {
                Event result = c();
                if (result.l()) {
                    return result;
                }
                throw l1.a_2.a_3.U(result);
            }

            @Override
            public Event c() {
                Event result = new Event(this);
                if (this.bitField0 != 0) {
                    buildPartial0(result);
                }
                j0();
                return result;
            }

            private void buildPartial0(Event result) {
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    b2_2<LogRecord, LogRecord.LogRecordBuilder, Object> fieldBuilder = this.eventBuilder_;
                    result.event_ = fieldBuilder == null ? this.event_ : fieldBuilder.b();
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
            public EventBuilder h(p_2.g_2 field, Object value) {
                return super.h(field, value);
            }

            @Override
            public EventBuilder m(p_2.g_2 field, Object value) {
                return super.m(field, value);
            }

            @Override
            public EventBuilder s(a1_2 other) {
                if (other instanceof Event) {
                    return mergeFrom((Event) other);
                }
                super.s(other);
                return this;
            }

            public EventBuilder mergeFrom(Event other) {
                if (other == Event.getDefaultInstance()) {
                    return this;
                }
                if (other.hasEvent()) {
                    mergeEvent(other.getEvent());
                }
                if (!other.getSerialNumber().isEmpty()) {
                    this.serialNumber_ = other.serialNumber_;
                    this.bitField0 |= 2;
                    k0();
                }
                T(other.o());
                k0();
                return this;
            }

            @Override
            public final boolean l() {
                return true;
            }

            @Override
            public EventBuilder F(l1.j_2 input, v_2 extensionRegistry) {
                try {
                    extensionRegistry.getClass();
                    boolean done = false;
                    while (!done) {
                        try {
                            try {
                                if (false) {
                                    throw (j0_2) null;
                                }
                                int tag = input.F();
                                if (tag != 0) {
                                    if (tag == 10) {
                                        input.x(getEventFieldBuilder().c(), extensionRegistry);
                                        this.bitField0 |= 1;
                                    } else if (tag != 18) {
                                        if (!super.l0(input, extensionRegistry, tag)) {
                                            done = true;
                                        }
                                    } else {
                                        this.serialNumber_ = input.E();
                                        this.bitField0 |= 2;
                                    }
                                } else {
                                    done = true;
                                }
                            } catch (j0_2 e) {
                                throw e.k();
                            }
                        } catch (Throwable th) {
                            k0();
                            throw th;
                        }
                    }
                    k0();
                    return this;
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            public LogRecord getEvent() {
                b2_2<LogRecord, LogRecord.LogRecordBuilder, Object> fieldBuilder = this.eventBuilder_;
                if (fieldBuilder == null) {
                    LogRecord logRecord = this.event_;
                    return logRecord == null ? LogRecord.getDefaultInstance() : logRecord;
                }
                return fieldBuilder.d();
            }

            public EventBuilder setEvent(LogRecord value) {
                b2_2<LogRecord, LogRecord.LogRecordBuilder, Object> fieldBuilder = this.eventBuilder_;
                if (fieldBuilder == null) {
                    value.getClass();
                    this.event_ = value;
                } else {
                    fieldBuilder.g(value);
                }
                this.bitField0 |= 1;
                k0();
                return this;
            }

            public EventBuilder mergeEvent(LogRecord value) {
                b2_2<LogRecord, LogRecord.LogRecordBuilder, Object> fieldBuilder = this.eventBuilder_;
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
                    fieldBuilder.e(value);
                }
                if (this.event_ != null) {
                    this.bitField0 |= 1;
                    k0();
                }
                return this;
            }

            public LogRecord.LogRecordBuilder getEventBuilder() {
                this.bitField0 |= 1;
                k0();
                return (LogRecord.LogRecordBuilder) getEventFieldBuilder().c();
            }

            private b2_2<LogRecord, LogRecord.LogRecordBuilder, Object> getEventFieldBuilder() {
                if (this.eventBuilder_ == null) {
                    this.eventBuilder_ = new b2_2<>(getEvent(), b0(), g0());
                    this.event_ = null;
                }
                return this.eventBuilder_;
            }

            public EventBuilder setSerialNumber(String value) {
                value.getClass();
                this.serialNumber_ = value;
                this.bitField0 |= 2;
                k0();
                return this;
            }

            @Override
            public final EventBuilder T(k2_2 unknownFields) {
                return super.T(unknownFields);
            }

            @Override
            public final EventBuilder q(k2_2 unknownFields) {
                return super.q(unknownFields);
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
