/*
 * Defines the Slot protobuf message with a version string, a ChipPriority, hash bytes, a SlotRole
 * and a repeated list of SlotState values, plus its builder, its parser and the SlotRole and
 * SlotState enums. Data enters through builder setters or through mergeFrom on a CodedInputStream,
 * which fill the builder's fields and a presence bitmask. buildPartial then copies the marked
 * fields into a new Slot. A Slot writes itself back with writeTo, which calls getSerializedSize
 * first so the memoized packed length of the flags is ready. Enums are held as raw ints, so
 * unknown numbers are kept and only surface as UNRECOGNIZED in getFlagsList.
 */
package device.firmware;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

public final class SlotProto {
	/**
	 * Linked against FirmwareProto's descriptor because Slot uses ChipPriority. This field must be
	 * initialized before slotDescriptor, which reads it through getDescriptor().
	 */
	private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
				"\n\nslot.proto\022\010firmware\032\016firmware.proto\"\223" +
				"\001\n\004Slot\022\017\n\007Version\030\001 \001(\t\022&\n\006ChipID\030\002 \001(\016" +
				"2\026.firmware.ChipPriority\022\014\n\004Hash\030\003 \001(\014\022 " +
				"\n\004Slot\030\004 \001(\0162\022.firmware.SlotRole\022\"\n\005Flag" +
				"s\030\005 \003(\0162\023.firmware.SlotState*&\n\010SlotRole" +
				"\022\013\n\007primary\020\000\022\r\n\tsecondary\020\001*P\n\tSlotStat" +
				"e\022\n\n\006active\020\000\022\014\n\010bootable\020\001\022\r\n\tconfirmed" +
				"\020\002\022\013\n\007pending\020\003\022\r\n\tpermanent\020\004B\034\n\017device" +
				".firmwareB\tSlotProtob\006proto3" },
			new Descriptors.FileDescriptor[] { FirmwareProto.getDescriptor() });
	private static final Descriptors.Descriptor slotDescriptor = getDescriptor().getMessageTypes().get(0);
	private static final GeneratedMessageV3.FieldAccessorTable slotAccessorTable;

	static {
		// Names pair with the descriptor's fields in order and are later resolved against Slot and
		// SlotBuilder by ensureFieldAccessorsInitialized.
		String[] fieldNames = { "Version", "ChipID", "Hash", "Slot", "Flags" };
		slotAccessorTable = new GeneratedMessageV3.FieldAccessorTable(slotDescriptor, fieldNames);
		// Forces FirmwareProto's class to initialize along with this one.
		FirmwareProto.getDescriptor();
	}

	public static Descriptors.FileDescriptor getDescriptor() {
		return fileDescriptor;
	}

	public static final class Slot extends GeneratedMessageV3 implements MessageOrBuilder {
		/**
		 * Parses by merging the stream into a fresh builder. On any decoding, missing-field or I/O
		 * failure it attaches what was read so far (via buildPartial) to the thrown
		 * InvalidProtocolBufferException, so callers can inspect the partial Slot.
		 */
		private static final Parser<Slot> parser = new AbstractParser<Slot>() {
			@Override
			public Slot parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				try {
					SlotBuilder builder = Slot.newBuilder();
					try {
						// lets the checked catches below compile
						if (false) {
							throw (InvalidProtocolBufferException) null;
						}
						builder.mergeFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						throw e.setUnfinishedMessage(builder
								.buildPartial());
					} catch (UninitializedMessageException e) {
						throw e.asInvalidProtocolBufferException().setUnfinishedMessage(
								builder.buildPartial());
					} catch (IOException e) {
						throw new InvalidProtocolBufferException(e)
								.setUnfinishedMessage(builder.buildPartial());
					}
					return builder.buildPartial();
				} catch (Throwable t) {
					// Rethrows without further wrapping; the catches above have already turned
					// every checked failure into InvalidProtocolBufferException.
					throw sneakyThrow(t);
				}
			}

			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		};

		/**
		 * Shared empty Slot. newBuilder and toBuilder compare against it to skip copying, and
		 * mergeFrom compares against it to return at once.
		 */
		private static final Slot defaultInstance = new Slot();

		public static Slot getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public Slot getDefaultInstanceForType() {
			return defaultInstance;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return SlotProto.slotDescriptor;
		}

		/**
		 * Goes through toBuilder on the default instance, which yields a bare new builder.
		 */
		public static SlotBuilder newBuilder() {
			return defaultInstance.toBuilder();
		}

		/**
		 * -1 means not yet checked, 1 initialized and 0 not. Slot has no required fields, so
		 * isInitialized only ever stores 1.
		 */
		private byte memoizedIsInitialized;

		/**
		 * Accumulates field values until build or buildPartial copies them into a Slot. The
		 * builder stays usable afterwards.
		 */
		public static final class SlotBuilder extends GeneratedMessageV3.Builder<SlotBuilder>
				implements MessageOrBuilder {
			@Override
			protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return SlotProto.slotAccessorTable.ensureFieldAccessorsInitialized(Slot.class,
						SlotBuilder.class);
			}

			private SlotBuilder() {
			}

			private SlotBuilder(GeneratedMessageV3.BuilderParent parent) {
				super(parent);
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return SlotProto.slotDescriptor;
			}

			@Override
			public Slot getDefaultInstanceForType() {
				return Slot.getDefaultInstance();
			}

			/**
			 * Slot.isInitialized always returns true, so this never throws and behaves like
			 * buildPartial.
			 */
			@Override
			public Slot build() {
				Slot result = buildPartial();
				if (!result.isInitialized()) {
					throw AbstractMessage.Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public Slot buildPartial() {
				// Repeated fields are handed over regardless of bitField0, so the Slot always gets
				// a non-null flags list. Scalar fields are copied only when some presence bit is
				// set; otherwise the Slot keeps its constructor defaults.
				Slot result = new Slot(this);
				buildPartialRepeatedFields(result);
				if (bitField0 != 0) {
					buildPartial0(result);
				}
				onBuilt();
				return result;
			}

			private void buildPartialRepeatedFields(Slot result) {
				// Wrapping the list and clearing bit 0x10 lets the built Slot share it read-only.
				// The next flag change in the builder then copies it first, so later edits never
				// reach the built message.
				if (((bitField0 & 0x00000010)) != 0) {
					flags_ = Collections
							.unmodifiableList(flags_);
					bitField0 = (bitField0 & ~0x00000010);
				}
				result.flags_ = flags_;
			}

			/**
			 * Copies only fields whose presence bits are set. Unmarked fields stay at the Slot's
			 * defaults of empty string, 0, ByteString.EMPTY and 0.
			 */
			private void buildPartial0(Slot result) {
				int from_bitField0 = bitField0;
				if (((from_bitField0 & 0x00000001)) != 0) {
					result.version_ = version_;
				}
				if (((from_bitField0 & 0x00000002)) != 0) {
					result.chipId_ = chipId_;
				}
				if (((from_bitField0 & 0x00000004)) != 0) {
					result.hash_ = hash_;
				}
				if (((from_bitField0 & 0x00000008)) != 0) {
					result.slot_ = slot_;
				}
			}

			@Override
			public SlotBuilder clone() {
				return super.clone();
			}

			@Override
			public SlotBuilder setField(Descriptors.FieldDescriptor field, Object value) {
				return super.setField(field, value);
			}

			@Override
			public SlotBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
				return super.addRepeatedField(field, value);
			}

			/**
			 * Takes the typed path for a Slot and otherwise falls back to the descriptor-driven
			 * merge in the base class.
			 */
			@Override
			public SlotBuilder mergeFrom(Message other) {
				if (other instanceof Slot) {
					return mergeFrom((Slot) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Scalar fields overwrite only when the other value is not a default: non-empty
			 * version, nonzero chipId or slot, or a hash other than the ByteString.EMPTY instance.
			 * Flags append. Example: a builder with version "1" and flags [active], merged with a
			 * Slot holding version "" and flags [pending], ends with version "1" and flags
			 * [active, pending].
			 */
			public SlotBuilder mergeFrom(Slot other) {
				if (other == Slot.getDefaultInstance())
					return this;
				if (!other.getVersion().isEmpty()) {
					version_ = other.version_;
					bitField0 |= 0x00000001;
					onChanged();
				}
				if (other.chipId_ != 0) {
					setChipIdValue(other.getChipIdValue());
				}
				if (other.getHash() != ByteString.EMPTY) {
					setHash(other.getHash());
				}
				if (other.slot_ != 0) {
					setSlotValue(other.getSlotValue());
				}
				if (!other.flags_.isEmpty()) {
					// An empty builder list adopts the other Slot's list without copying, with bit
					// 0x10 cleared. A later add then copies it before writing and leaves the other
					// Slot untouched.
					if (flags_.isEmpty()) {
						flags_ = other.flags_;
						bitField0 = (bitField0 & ~0x00000010);
					} else {
						ensureFlagsIsMutable();
						flags_.addAll(other.flags_);
					}
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				onChanged();
				return this;
			}

			/**
			 * Slot declares no required fields, so a builder is always complete.
			 */
			@Override
			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Reads tag by tag until tag 0 (end of input) or until parseUnknownField returns
			 * false; unknown tags go to the unknown field set. A null registry throws
			 * NullPointerException before any byte is read. Each tag is field number times 8 plus
			 * wire type: for example, 26 is field 3 (Hash) with type 2, length-delimited.
			 */
			@Override
			public SlotBuilder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) {
				try {
					if (extensionRegistry == null) {
						throw new NullPointerException();
					}
					try {
						boolean done = false;
						while (!done) {
							// lets the checked catch below compile
							if (false) {
								throw (InvalidProtocolBufferException) null;
							}
							int tag = input.readTag();
							switch (tag) {
							case 0:
								done = true;
								break;
							default: {
								if (!super.parseUnknownField(input,
										extensionRegistry, tag)) {
									done = true;
								}
								break;
							}
							case 10: {
								version_ = input.readStringRequireUtf8();
								bitField0 |= 0x00000001;
								break;
							} // case 10
							case 16: {
								chipId_ = input.readEnum();
								bitField0 |= 0x00000002;
								break;
							} // case 16
							case 26: {
								hash_ = input.readBytes();
								bitField0 |= 0x00000004;
								break;
							} // case 26
							case 32: {
								slot_ = input.readEnum();
								bitField0 |= 0x00000008;
								break;
							} // case 32
							// Tag 40 is field 5 sent as a single varint. Each occurrence appends
							// one state number, unknown numbers included.
							case 40: {
								int v = input.readEnum();
								ensureFlagsIsMutable();
								flags_.add(v);
								break;
							} // case 40
							// Tag 42 is field 5 in packed form, a length prefix followed by
							// back-to-back varints. pushLimit confines reading to that length so
							// the inner loop stops at its end, and popLimit restores the outer
							// limit. Example: bytes 42, 2, 1, 3 append bootable(1) and pending(3).
							case 42: {
								int length = input.pushLimit(input.readRawVarint32());
								while (input.getBytesUntilLimit() > 0) {
									int v = input.readEnum();
									ensureFlagsIsMutable();
									flags_.add(v);
								}
								input.popLimit(length);
								break;
							} // case 42
							} // switch (tag)
						} // while (!done)
					} catch (InvalidProtocolBufferException e) {
						// unwrapIOException returns the underlying IOException when the protobuf
						// exception only wraps one, so callers see the original I/O failure.
						throw e.unwrapIOException();
					} finally {
						// Runs on success and failure alike, so a parent builder is notified even
						// when parsing stops partway.
						onChanged();
					}
					return this;
				} catch (Throwable t) {
					throw sneakyThrow(t);
				}
			}

			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}

			/**
			 * Bits 0x1, 0x2, 0x4 and 0x8 mark Version, ChipID, Hash and Slot as set. Bit 0x10
			 * means flags_ is a private ArrayList this builder may change in place. Example: after
			 * setHash and setSlotValue the mask is 0xC.
			 */
			private int bitField0;

			private Object version_ = "";

			/**
			 * <code>string Version = 1;</code>
			 * 
			 * @param value
			 *            The version to set.
			 * @return This builder for chaining.
			 */
			public SlotBuilder setVersion(String value) {
				// Null is rejected. An empty string is accepted but then left off the wire by
				// writeTo.
				if (value == null) {
					throw new NullPointerException();
				}
				version_ = value;
				bitField0 |= 0x00000001;
				onChanged();
				return this;
			}

			private int chipId_;

			/**
			 * <code>ChipPriority ChipID = 2;</code>
			 * 
			 * @param value
			 *            The enum numeric value on the wire for chipId to
			 *            set.
			 * @return This builder for chaining.
			 */
			public SlotBuilder setChipIdValue(int value) {
				// Accepts any int, including numbers with no ChipPriority constant; such values
				// are stored and written unchanged.
				chipId_ = value;
				bitField0 |= 0x00000002;
				onChanged();
				return this;
			}

			/**
			 * <code>ChipPriority ChipID = 2;</code>
			 * 
			 * @param value
			 *            The chipId to set.
			 * @return This builder for chaining.
			 */
			public SlotBuilder setChipId(FirmwareProto.ChipPriority value) {
				// getNumber throws IllegalArgumentException for ChipPriority.UNRECOGNIZED, so only
				// known ranks can be set through this overload.
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0 |= 0x00000002;
				chipId_ = value.getNumber();
				onChanged();
				return this;
			}

			private ByteString hash_ = ByteString.EMPTY;

			/**
			 * <code>bytes Hash = 3;</code>
			 * 
			 * @param value
			 *            The hash to set.
			 * @return This builder for chaining.
			 */
			public SlotBuilder setHash(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				hash_ = value;
				bitField0 |= 0x00000004;
				onChanged();
				return this;
			}

			private int slot_;

			/**
			 * <code>SlotRole Slot = 4;</code>
			 * 
			 * @param value
			 *            The enum numeric value on the wire for slot to
			 *            set.
			 * @return This builder for chaining.
			 */
			public SlotBuilder setSlotValue(int value) {
				// Like setChipIdValue, takes any int, while setSlot below only takes known roles.
				slot_ = value;
				bitField0 |= 0x00000008;
				onChanged();
				return this;
			}

			/**
			 * <code>SlotRole Slot = 4;</code>
			 * 
			 * @param value
			 *            The slot to set.
			 * @return This builder for chaining.
			 */
			public SlotBuilder setSlot(SlotRole value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0 |= 0x00000008;
				slot_ = value.getNumber();
				onChanged();
				return this;
			}

			/**
			 * Starts as the shared immutable empty list, so ensureFlagsIsMutable must run before
			 * any in-place add.
			 */
			private List<Integer> flags_ = Collections
					.emptyList();

			/**
			 * Copies the list on the first write after construction, after a merge that adopted
			 * another list, or after a build. It then sets bit 0x10 so later writes reuse the
			 * copy.
			 */
			private void ensureFlagsIsMutable() {
				if ((bitField0 & 0x00000010) == 0) {
					flags_ = new ArrayList<Integer>(flags_);
					bitField0 |= 0x00000010;
				}
			}

			/**
			 * <code>repeated SlotState Flags = 5;</code>
			 * 
			 * @param values
			 *            The flags to add.
			 * @return This builder for chaining.
			 */
			public SlotBuilder addAllFlags(
					Iterable<? extends SlotState> values) {
				// Stores each state as its number. A null element throws NullPointerException and
				// UNRECOGNIZED throws IllegalArgumentException, with the states before it already
				// added.
				ensureFlagsIsMutable();
				for (SlotState value : values) {
					flags_.add(value.getNumber());
				}
				onChanged();
				return this;
			}

			/**
			 * Merges unknownFields into the underlying field
			 * 
			 * @param unknownFields
			 *            the Unknown Fields to merge into
			 * @return This builder for chaining.
			 */
			@Override
			public final SlotBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

			@Override
			public final SlotBuilder setUnknownFields(UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}
		}

		@Override
		public SlotBuilder newBuilderForType() {
			return newBuilder();
		}

		@Override
		protected SlotBuilder newBuilderForType(
				GeneratedMessageV3.BuilderParent parent) {
			SlotBuilder builder = new SlotBuilder(
					parent);
			return builder;
		}

		@Override
		public SlotBuilder toBuilder() {
			// The default instance has nothing to copy, so it gets a bare builder; any other Slot
			// is merged into a new builder field by field.
			return this == defaultInstance ? new SlotBuilder()
					: new SlotBuilder().mergeFrom(this);
		}

		@Override
		protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return SlotProto.slotAccessorTable.ensureFieldAccessorsInitialized(Slot.class,
					SlotBuilder.class);
		}

		/**
		 * Holds either a String or a ByteString. getVersion decodes a ByteString as UTF-8 once and
		 * caches the String back, and volatile makes that write visible to other threads.
		 */
		private volatile Object version_ = "";

		/**
		 * <code>string Version = 1;</code>
		 * 
		 * @return The version.
		 */
		public String getVersion() {
			Object ref = version_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				version_ = s;
				return s;
			}
		}

		private int chipId_;

		/**
		 * <code>ChipPriority ChipID = 2;</code>
		 * 
		 * @return The enum numeric value on the wire for chipId.
		 */
		public int getChipIdValue() {
			return chipId_;
		}

		private ByteString hash_;

		/**
		 * <code>bytes Hash = 3;</code>
		 * 
		 * @return The hash.
		 */
		public ByteString getHash() {
			return hash_;
		}

		private int slot_;

		/**
		 * <code>SlotRole Slot = 4;</code>
		 * 
		 * @return The enum numeric value on the wire for slot.
		 */
		public int getSlotValue() {
			return slot_;
		}

		/**
		 * Maps stored numbers to SlotState and turns numbers without a constant into UNRECOGNIZED
		 * instead of null, so the list view never yields null.
		 */
		private static final Internal.ListAdapter.Converter<Integer, SlotState> flags_converter_ = new Internal.ListAdapter.Converter<Integer, SlotState>() {
			@Override
			public SlotState convert(Integer from) {
				SlotState result = SlotState
						.forNumber(from);
				return result == null ? SlotState.UNRECOGNIZED : result;
			}
		};

		@SuppressWarnings("serial")
		private List<Integer> flags_;

		/**
		 * <code>repeated SlotState Flags = 5;</code>
		 * 
		 * @return A list containing the flags.
		 */
		public List<SlotState> getFlagsList() {
			// Returns a new read-only view on every call. Each element is converted when read, so
			// the view reflects flags_ rather than copying it.
			return new Internal.ListAdapter<Integer, SlotState>(flags_,
					flags_converter_);
		}

		/**
		 * <code>repeated SlotState Flags = 5;</code>
		 * 
		 * @return The count of flags.
		 */
		public int getFlagsCount() {
			return flags_.size();
		}

		/**
		 * Byte length of the packed flag payload without tag or prefix. getSerializedSize sets it
		 * and writeTo reads it for the length prefix.
		 */
		private int flagsMemoizedSerializedSize;

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// Must come first because it fills flagsMemoizedSerializedSize, which the flags length
			// prefix below depends on; on a fresh Slot that value would otherwise still be 0.
			getSerializedSize();
			// Default values (empty string, enum number 0, empty bytes) are skipped, so the
			// default Slot writes only its unknown fields.
			if (!GeneratedMessageV3.isStringEmpty(version_)) {
				GeneratedMessageV3.writeString(output, 1, version_);
			}
			if (chipId_ != FirmwareProto.ChipPriority.Primary.getNumber()) {
				output.writeEnum(2, chipId_);
			}
			if (!hash_.isEmpty()) {
				output.writeBytes(3, hash_);
			}
			if (slot_ != SlotRole.primary.getNumber()) {
				output.writeEnum(4, slot_);
			}
			if (getFlagsList().size() > 0) {
				// 42 is field 5 with wire type 2, followed by the payload length; the flags then
				// follow as bare varints. Example: flags [bootable, pending] write 42, 2, 1, 3.
				output.writeUInt32NoTag(42);
				output.writeUInt32NoTag(flagsMemoizedSerializedSize);
			}
			for (int i = 0; i < flags_.size(); i++) {
				output.writeEnumNoTag(flags_.get(i));
			}
			getUnknownFields().writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			// -1 marks a size not yet computed. Caching is sound because Slot has no setters that
			// could change its fields afterwards.
			int size = memoizedSize;
			if (size != -1)
				return size;

			size = 0;
			if (!GeneratedMessageV3.isStringEmpty(version_)) {
				size += GeneratedMessageV3.computeStringSize(1, version_);
			}
			if (chipId_ != FirmwareProto.ChipPriority.Primary.getNumber()) {
				size += CodedOutputStream.computeEnumSize(2, chipId_);
			}
			if (!hash_.isEmpty()) {
				size += CodedOutputStream.computeBytesSize(3, hash_);
			}
			if (slot_ != SlotRole.primary.getNumber()) {
				size += CodedOutputStream.computeEnumSize(4, slot_);
			}
			{
				int dataSize = 0;
				for (int i = 0; i < flags_.size(); i++) {
					dataSize += CodedOutputStream
							.computeEnumSizeNoTag(flags_.get(i));
				}
				size += dataSize;
				// The packed form adds one tag byte plus the varint length, and an empty list adds
				// nothing. Example: two one-byte states give dataSize 2, so the flags cost 1 + 1 +
				// 2 = 4 bytes.
				if (!getFlagsList().isEmpty()) {
					size += 1;
					size += CodedOutputStream.computeUInt32SizeNoTag(dataSize);
				}
				flagsMemoizedSerializedSize = dataSize;
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSize = size;
			return size;
		}

		@Override
		protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
			return new Slot();
		}

		/**
		 * Compares field by field, using raw enum numbers and unknown fields, so two Slots with
		 * the same unrecognized chip number are equal. Objects that are not a Slot go to the base
		 * comparison.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof Slot)) {
				return super.equals(obj);
			}
			Slot other = (Slot) obj;

			if (!getVersion().equals(other.getVersion()))
				return false;
			if (chipId_ != other.chipId_)
				return false;
			if (!getHash().equals(other.getHash()))
				return false;
			if (slot_ != other.slot_)
				return false;
			if (!flags_.equals(other.flags_))
				return false;
			if (!getUnknownFields().equals(other.getUnknownFields()))
				return false;
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int hashCode() {
			// 0 marks an uncomputed hash. Each field is mixed in with its field number, and flags
			// only when non-empty, so an empty list changes nothing.
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			hash = (37 * hash) + 1;
			hash = (53 * hash) + getVersion().hashCode();
			hash = (37 * hash) + 2;
			hash = (53 * hash) + chipId_;
			hash = (37 * hash) + 3;
			hash = (53 * hash) + getHash().hashCode();
			hash = (37 * hash) + 4;
			hash = (53 * hash) + slot_;
			if (getFlagsCount() > 0) {
				hash = (37 * hash) + 5;
				hash = (53 * hash) + flags_.hashCode();
			}
			hash = (29 * hash) + getUnknownFields().hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		/**
		 * Fields that buildPartial does not copy keep the defaults set here and in the
		 * declarations. flags_ is assigned right after by buildPartialRepeatedFields.
		 */
		private Slot(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
			hash_ = ByteString.EMPTY;
			slot_ = 0;
			memoizedIsInitialized = -1;
		}

		/**
		 * Builds the default instance: empty version and hash, enum numbers 0 and an immutable
		 * empty flags list.
		 */
		private Slot() {
			hash_ = ByteString.EMPTY;
			slot_ = 0;
			memoizedIsInitialized = -1;
			version_ = "";
			chipId_ = 0;
			hash_ = ByteString.EMPTY;
			slot_ = 0;
			flags_ = Collections.emptyList();
		}

		@Override
		public Parser<Slot> getParserForType() {
			return parser;
		}
	}

	/**
	 * Role numbers 0 and 1 are known. forNumber gives null for others, and UNRECOGNIZED has no
	 * number.
	 */
	public static enum SlotRole implements Internal.EnumLite {
		primary(0), secondary(1), UNRECOGNIZED(
				-1);

		@Override
		public final int getNumber() {
			if (this == UNRECOGNIZED) {
				throw new IllegalArgumentException(
						"Can't get the number of an unknown enum value.");
			}
			return value;
		}

		public static SlotRole forNumber(int value) {
			switch (value) {
			case 0:
				return primary;
			case 1:
				return secondary;
			default:
				return null;
			}
		}

		private static final Internal.EnumLiteMap<SlotRole> internalValueMap = new Internal.EnumLiteMap<SlotRole>() {
			@Override
			public SlotRole findValueByNumber(int number) {
				return SlotRole.forNumber(number);
			}
		};

		private static final SlotRole[] VALUES = values();

		private final int value;

		private SlotRole(int value) {
			this.value = value;
		}
	}

	/**
	 * Five known state numbers, 0 to 4. forNumber returns null for any other, which the flags
	 * converter turns into UNRECOGNIZED.
	 */
	public static enum SlotState implements Internal.EnumLite {
		active(0), bootable(1), confirmed(2), pending(3), permanent(4), UNRECOGNIZED(
				-1);

		@Override
		public final int getNumber() {
			if (this == UNRECOGNIZED) {
				throw new IllegalArgumentException(
						"Can't get the number of an unknown enum value.");
			}
			return value;
		}

		/**
		 * Example: forNumber(2) is confirmed, while forNumber(5) is null.
		 */
		public static SlotState forNumber(int value) {
			switch (value) {
			case 0:
				return active;
			case 1:
				return bootable;
			case 2:
				return confirmed;
			case 3:
				return pending;
			case 4:
				return permanent;
			default:
				return null;
			}
		}

		private static final Internal.EnumLiteMap<SlotState> internalValueMap = new Internal.EnumLiteMap<SlotState>() {
			@Override
			public SlotState findValueByNumber(int number) {
				return SlotState.forNumber(number);
			}
		};

		private static final SlotState[] VALUES = values();

		private final int value;

		private SlotState(int value) {
			this.value = value;
		}
	}
}
