package device.firmware;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import l1.a1_2;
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

public final class SlotProto {
	private static p_2.h_2 fileDescriptor = p_2.h_2.u(new String[] { "" },
			new p_2.h_2[] { FirmwareProto.getDescriptor() });
	private static final p_2.b_2 slotDescriptor = (p_2.b_2) getDescriptor().p().get(0);
	private static final g0_2.g_2 slotAccessorTable;

	static {
		String[] fieldNames = { "Version", "ChipID", "Hash", "Slot", "Flags" };
		slotAccessorTable = new g0_2.g_2(slotDescriptor, fieldNames);
		FirmwareProto.getDescriptor();
	}

	public static p_2.h_2 getDescriptor() {
		return fileDescriptor;
	}

	public static final class Slot extends g0_2 implements g1_2 {
		private static final q1_2<Slot> parser = new l1.c_2<Slot>() {
			@Override
			public Slot b(l1.j_2 input, v_2 extensionRegistry) {
				try {
					SlotBuilder builder = Slot.newBuilder();
					try {
						// lets the checked catches below compile
						if (false) {
							throw (j0_2) null;
						}
						builder.F(input, extensionRegistry);
					} catch (j0_2 e) {
						throw e.i(builder
								.c());
					} catch (i2_2 e) {
						throw e.a().i(
								builder.c());
					} catch (IOException e) {
						throw new j0_2(e)
								.i(builder.c());
					}
					return builder.c();
				} catch (Throwable t) {
					throw sneakyThrow(t);
				}
			}

			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		};

		private static final Slot defaultInstance = new Slot();

		public static Slot getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public Slot a() {
			return defaultInstance;
		}

		public static final p_2.b_2 getDescriptor() {
			return SlotProto.slotDescriptor;
		}

		public static SlotBuilder newBuilder() {
			return defaultInstance.b();
		}

		private byte memoizedIsInitialized;

		public static final class SlotBuilder extends g0_2.b_2<SlotBuilder>
				implements g1_2 {
			@Override
			protected g0_2.g_2 d0() {
				return SlotProto.slotAccessorTable.d(Slot.class,
						SlotBuilder.class);
			}

			private SlotBuilder() {
			}

			private SlotBuilder(g0_2.c_2 parent) {
				super(parent);
			}

			@Override
			public p_2.b_2 i() {
				return SlotProto.slotDescriptor;
			}

			@Override
			public Slot a() {
				return Slot.getDefaultInstance();
			}

			@Override
			public Slot build() {
				Slot result = c();
				if (!result.l()) {
					throw l1.a_2.a_3.U(result);
				}
				return result;
			}

			@Override
			public Slot c() {
				Slot result = new Slot(this);
				buildPartialRepeatedFields(result);
				if (bitField0 != 0) {
					buildPartial0(result);
				}
				j0();
				return result;
			}

			private void buildPartialRepeatedFields(Slot result) {
				if (((bitField0 & 0x00000010)) != 0) {
					flags_ = Collections
							.unmodifiableList(flags_);
					bitField0 = (bitField0 & ~0x00000010);
				}
				result.flags_ = flags_;
			}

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
			public SlotBuilder h(p_2.g_2 field, Object value) {
				return super.h(field, value);
			}

			@Override
			public SlotBuilder m(p_2.g_2 field, Object value) {
				return super.m(field, value);
			}

			@Override
			public a1_2.a_2 e(l1.j_2 input, v_2 extensionRegistry) {
				return F(input, extensionRegistry);
			}

			@Override
			public SlotBuilder s(a1_2 other) {
				if (other instanceof Slot) {
					return mergeFrom((Slot) other);
				} else {
					super.s(other);
					return this;
				}
			}

			public SlotBuilder mergeFrom(Slot other) {
				if (other == Slot.getDefaultInstance())
					return this;
				if (!other.getVersion().isEmpty()) {
					version_ = other.version_;
					bitField0 |= 0x00000001;
					k0();
				}
				if (other.chipId_ != 0) {
					setChipIdValue(other.getChipIdValue());
				}
				if (other.getHash() != l1.i_2.g) {
					setHash(other.getHash());
				}
				if (other.slot_ != 0) {
					setSlotValue(other.getSlotValue());
				}
				if (!other.flags_.isEmpty()) {
					if (flags_.isEmpty()) {
						flags_ = other.flags_;
						bitField0 = (bitField0 & ~0x00000010);
					} else {
						ensureFlagsIsMutable();
						flags_.addAll(other.flags_);
					}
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
			public SlotBuilder F(
					l1.j_2 input,
					v_2 extensionRegistry) {
				try {
					if (extensionRegistry == null) {
						throw new NullPointerException();
					}
					try {
						boolean done = false;
						while (!done) {
							// lets the checked catch below compile
							if (false) {
								throw (j0_2) null;
							}
							int tag = input.F();
							switch (tag) {
							case 0:
								done = true;
								break;
							default: {
								if (!super.l0(input,
										extensionRegistry, tag)) {
									done = true;
								}
								break;
							}
							case 10: {
								version_ = input.E();
								bitField0 |= 0x00000001;
								break;
							} // case 10
							case 16: {
								chipId_ = input.p();
								bitField0 |= 0x00000002;
								break;
							} // case 16
							case 26: {
								hash_ = input.n();
								bitField0 |= 0x00000004;
								break;
							} // case 26
							case 32: {
								slot_ = input.p();
								bitField0 |= 0x00000008;
								break;
							} // case 32
							case 40: {
								int v = input.p();
								ensureFlagsIsMutable();
								flags_.add(v);
								break;
							} // case 40
							case 42: {
								int length = input.l(input.y());
								while (input.e() > 0) {
									int v = input.p();
									ensureFlagsIsMutable();
									flags_.add(v);
								}
								input.k(length);
								break;
							} // case 42
							} // switch (tag)
						} // while (!done)
					} catch (j0_2 e) {
						throw e.k();
					} finally {
						k0();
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
				if (value == null) {
					throw new NullPointerException();
				}
				version_ = value;
				bitField0 |= 0x00000001;
				k0();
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
				chipId_ = value;
				bitField0 |= 0x00000002;
				k0();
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
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0 |= 0x00000002;
				chipId_ = value.a();
				k0();
				return this;
			}

			private l1.i_2 hash_ = l1.i_2.g;

			/**
			 * <code>bytes Hash = 3;</code>
			 * 
			 * @param value
			 *            The hash to set.
			 * @return This builder for chaining.
			 */
			public SlotBuilder setHash(l1.i_2 value) {
				if (value == null) {
					throw new NullPointerException();
				}
				hash_ = value;
				bitField0 |= 0x00000004;
				k0();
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
				slot_ = value;
				bitField0 |= 0x00000008;
				k0();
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
				slot_ = value.a();
				k0();
				return this;
			}

			private List<Integer> flags_ = Collections
					.emptyList();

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
				ensureFlagsIsMutable();
				for (SlotState value : values) {
					flags_.add(value.a());
				}
				k0();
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
			public final SlotBuilder T(k2_2 unknownFields) {
				return super.T(unknownFields);
			}

			@Override
			public final SlotBuilder q(k2_2 unknownFields) {
				return super.q(unknownFields);
			}
		}

		@Override
		public SlotBuilder d() {
			return newBuilder();
		}

		@Override
		protected SlotBuilder e0(
				g0_2.c_2 parent) {
			SlotBuilder builder = new SlotBuilder(
					parent);
			return builder;
		}

		@Override
		public SlotBuilder b() {
			return this == defaultInstance ? new SlotBuilder()
					: new SlotBuilder().mergeFrom(this);
		}

		@Override
		protected g0_2.g_2 Y() {
			return SlotProto.slotAccessorTable.d(Slot.class,
					SlotBuilder.class);
		}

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
				l1.i_2 bs = (l1.i_2) ref;
				String s = bs.F();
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

		private l1.i_2 hash_;

		/**
		 * <code>bytes Hash = 3;</code>
		 * 
		 * @return The hash.
		 */
		public l1.i_2 getHash() {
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

		private static final i0_2.h_2.a_2<Integer, SlotState> flags_converter_ = new i0_2.h_2.a_2<Integer, SlotState>() {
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
			return new i0_2.h_2<Integer, SlotState>(flags_,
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

		private int flagsMemoizedSerializedSize;

		@Override
		public final boolean l() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void y(l_2 output)
				throws l_2.c_2 {
			f();
			if (!g0_2.b0(version_)) {
				g0_2.g0(output, 1, version_);
			}
			if (chipId_ != FirmwareProto.ChipPriority.Primary.a()) {
				output.p0(2, chipId_);
			}
			if (!hash_.isEmpty()) {
				output.l0(3, hash_);
			}
			if (slot_ != SlotRole.primary.a()) {
				output.p0(4, slot_);
			}
			if (getFlagsList().size() > 0) {
				output.W0(42);
				output.W0(flagsMemoizedSerializedSize);
			}
			for (int i = 0; i < flags_.size(); i++) {
				output.q0(flags_.get(i));
			}
			o().y(output);
		}

		@Override
		public int f() {
			int size = g;
			if (size != -1)
				return size;

			size = 0;
			if (!g0_2.b0(version_)) {
				size += g0_2.P(1, version_);
			}
			if (chipId_ != FirmwareProto.ChipPriority.Primary.a()) {
				size += l_2.k(2, chipId_);
			}
			if (!hash_.isEmpty()) {
				size += l_2.g(3, hash_);
			}
			if (slot_ != SlotRole.primary.a()) {
				size += l_2.k(4, slot_);
			}
			{
				int dataSize = 0;
				for (int i = 0; i < flags_.size(); i++) {
					dataSize += l_2
							.l(flags_.get(i));
				}
				size += dataSize;
				if (!getFlagsList().isEmpty()) {
					size += 1;
					size += l_2.W(dataSize);
				}
				flagsMemoizedSerializedSize = dataSize;
			}
			size += o().f();
			g = size;
			return size;
		}

		@Override
		protected Object f0(g0_2.h_2 unused) {
			return new Slot();
		}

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
			if (!o().equals(other.o()))
				return false;
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int hashCode() {
			if (f != 0) {
				return f;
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
			hash = (29 * hash) + o().hashCode();
			f = hash;
			return hash;
		}

		private Slot(g0_2.b_2<?> builder) {
			super(builder);
			hash_ = l1.i_2.g;
			slot_ = 0;
			memoizedIsInitialized = -1;
		}

		private Slot() {
			hash_ = l1.i_2.g;
			slot_ = 0;
			memoizedIsInitialized = -1;
			version_ = "";
			chipId_ = 0;
			hash_ = l1.i_2.g;
			slot_ = 0;
			flags_ = Collections.emptyList();
		}

		@Override
		public q1_2<Slot> k() {
			return parser;
		}
	}

	public static enum SlotRole implements i0_2.c_2 {
		primary(0), secondary(1), UNRECOGNIZED(
				-1);

		@Override
		public final int a() {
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

		private static final i0_2.d_2<SlotRole> internalValueMap = new i0_2.d_2<SlotRole>() {
			@Override
			public SlotRole b(int number) {
				return SlotRole.forNumber(number);
			}
		};

		private static final SlotRole[] VALUES = values();

		private final int value;

		private SlotRole(int value) {
			this.value = value;
		}
	}

	public static enum SlotState implements i0_2.c_2 {
		active(0), bootable(1), confirmed(2), pending(3), permanent(4), UNRECOGNIZED(
				-1);

		@Override
		public final int a() {
			if (this == UNRECOGNIZED) {
				throw new IllegalArgumentException(
						"Can't get the number of an unknown enum value.");
			}
			return value;
		}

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

		private static final i0_2.d_2<SlotState> internalValueMap = new i0_2.d_2<SlotState>() {
			@Override
			public SlotState b(int number) {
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
