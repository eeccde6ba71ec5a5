/*
 * Builds the protobuf file descriptor for the firmware schema once, at class load, from a
 * serialized descriptor linked against the dependency schema's descriptor. It then looks up four
 * message descriptors by index and builds a field-accessor table for each. It also defines
 * ChipPriority, the numbered chip ranks. Static initializers run in textual order, so the
 * descriptor root must be built before the fields that read it through getDescriptor().
 */
package device.firmware;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import dependency.DependencyProto;

public final class FirmwareProto {
	/**
	 * Returns the descriptor built in the static block. SlotProto passes it as a dependency when
	 * building its own descriptor, which forces this class to initialize first.
	 */
	public static Descriptors.FileDescriptor getDescriptor() {
		return fileDescriptorRoot;
	}

	/**
	 * Numbers 0 through 4 are the known ranks. UNRECOGNIZED stands for any other number and has no
	 * number of its own.
	 */
	public static enum ChipPriority implements Internal.EnumLite {
		Primary(0), Secondary(1), Tertiary(2), Quaternary(3), Quinary(4), UNRECOGNIZED(
				-1);

		/**
		 * Throws for UNRECOGNIZED because its -1 is only a marker, not a value that may be
		 * written.
		 */
		@Override
		public final int getNumber() {
			if (this == UNRECOGNIZED) {
				throw new IllegalArgumentException(
						"Can't get the number of an unknown enum value.");
			}
			return value;
		}

		/**
		 * Returns null, not UNRECOGNIZED, for numbers outside 0 to 4: forNumber(4) is Quinary but
		 * forNumber(5) is null.
		 */
		public static ChipPriority forNumber(int value) {
			switch (value) {
			case 0:
				return Primary;
			case 1:
				return Secondary;
			case 2:
				return Tertiary;
			case 3:
				return Quaternary;
			case 4:
				return Quinary;
			default:
				return null;
			}
		}

		private static final Internal.EnumLiteMap<ChipPriority> internalValueMap = new Internal.EnumLiteMap<ChipPriority>() {
			@Override
			public ChipPriority findValueByNumber(int number) {
				return ChipPriority.forNumber(number);
			}
		};

		private static final ChipPriority[] VALUES = values();

		private final int value;

		private ChipPriority(int value) {
			this.value = value;
		}
	}

	private static Descriptors.FileDescriptor fileDescriptorRoot;

	static {
		java.lang.String[] descriptorData = {
				"\n\016firmware.proto\022\010firmware\032\033dependency/d" +
				"ependency.proto\"\206\002\n\007Release\022\016\n\006Device\030\001 " +
				"\001(\t\022\017\n\007Version\030\002 \001(\t\022\021\n\tHwVersion\030\003 \001(\t\022" +
				"\020\n\010Released\030\004 \001(\t\022\021\n\tChangelog\030\005 \001(\t\022(\n\014" +
				"FirmwareList\030\006 \003(\0132\022.firmware.Firmware\022$" +
				"\n\nConfigList\030\007 \003(\0132\020.firmware.Config\022\'\n\n" +
				"OtherFiles\030\010 \003(\0132\023.firmware.OtherFile\022)\n" +
				"\014PrivateFiles\030\t \003(\0132\023.firmware.OtherFile" +
				"\"T\n\006Config\022\020\n\010FileName\030\001 \001(\t\022\020\n\010ChipType" +
				"\030\002 \001(\t\022&\n\006ChipID\030\003 \001(\0162\026.firmware.ChipPr" +
				"iority\"\203\001\n\010Firmware\022\017\n\007Version\030\001 \001(\t\022\020\n\010" +
				"ChipType\030\002 \001(\t\022&\n\006ChipID\030\003 \001(\0162\026.firmwar" +
				"e.ChipPriority\022\014\n\004Type\030\004 \001(\t\022\020\n\010FileName" +
				"\030\005 \001(\t\022\014\n\004Hash\030\006 \001(\014\"/\n\tOtherFile\022\020\n\010Fil" +
				"eName\030\001 \001(\t\022\020\n\010Firmware\030\002 \001(\t*U\n\014ChipPri" +
				"ority\022\013\n\007Primary\020\000\022\r\n\tSecondary\020\001\022\014\n\010Ter" +
				"tiary\020\002\022\016\n\nQuaternary\020\003\022\013\n\007Quinary\020\004B \n\017" +
				"device.firmwareB\rFirmwareProtob\006proto3" };
		// Parses the serialized descriptor and links it against the dependency descriptor, which
		// is built first through DependencyProto.getDescriptor(). If parsing or linking fails
		// here, class initialization fails.
		fileDescriptorRoot = Descriptors.FileDescriptor
				.internalBuildGeneratedFileFrom(descriptorData,
						new Descriptors.FileDescriptor[] { DependencyProto.getDescriptor() });
	}

	/**
	 * Reads fileDescriptorRoot, so it must stay after the static block above. Index 0 is the first
	 * message type in the schema, and the later lookups use indices 1 to 3.
	 */
	private static final Descriptors.Descriptor releaseDescriptor = getDescriptor().getMessageTypes().get(0);
	private static final GeneratedMessageV3.FieldAccessorTable releaseAccessorTable;
	private static final Descriptors.Descriptor configDescriptor;
	private static final GeneratedMessageV3.FieldAccessorTable configAccessorTable;
	private static final Descriptors.Descriptor firmwareDescriptor;
	private static final GeneratedMessageV3.FieldAccessorTable firmwareAccessorTable;
	private static final Descriptors.Descriptor otherFileDescriptor;
	private static final GeneratedMessageV3.FieldAccessorTable otherFileAccessorTable;

	static {
		// Each accessor table gets one name per message field and pairs them with the descriptor's
		// fields in declaration order. A new field therefore needs its name at the matching
		// position.
		String[] releaseFields = { "Device", "Version", "HwVersion", "Released", "Changelog", "FirmwareList",
				"ConfigList", "OtherFiles", "PrivateFiles" };
		releaseAccessorTable = new GeneratedMessageV3.FieldAccessorTable(releaseDescriptor, releaseFields);
		configDescriptor = getDescriptor().getMessageTypes().get(1);
		String[] configFields = { "FileName", "ChipType", "ChipID" };
		configAccessorTable = new GeneratedMessageV3.FieldAccessorTable(configDescriptor, configFields);
		firmwareDescriptor = getDescriptor().getMessageTypes().get(2);
		String[] firmwareFields = { "Version", "ChipType", "ChipID", "Type", "FileName", "Hash" };
		firmwareAccessorTable = new GeneratedMessageV3.FieldAccessorTable(firmwareDescriptor, firmwareFields);
		otherFileDescriptor = getDescriptor().getMessageTypes().get(3);
		String[] otherFileFields = { "FileName", "Firmware" };
		otherFileAccessorTable = new GeneratedMessageV3.FieldAccessorTable(otherFileDescriptor, otherFileFields);
		// Touches the dependency descriptor so that its class is initialized whenever this one is.
		DependencyProto.getDescriptor();
	}
}
