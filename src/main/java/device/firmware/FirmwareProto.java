package device.firmware;

import dependency.DependencyProto;
import l1.g0_2;
import l1.i0_2;
import l1.p_2;

public final class FirmwareProto {
	public static p_2.h_2 getDescriptor() {
		return fileDescriptorRoot;
	}

	public static enum ChipPriority implements i0_2.c_2 {
		Primary(0), Secondary(1), Tertiary(2), Quaternary(3), Quinary(4), UNRECOGNIZED(
				-1);

		@Override
		public final int a() {
			if (this == UNRECOGNIZED) {
				throw new IllegalArgumentException(
						"Can't get the number of an unknown enum value.");
			}
			return value;
		}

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

		private static final i0_2.d_2<ChipPriority> internalValueMap = new i0_2.d_2<ChipPriority>() {
			@Override
			public ChipPriority b(int number) {
				return ChipPriority.forNumber(number);
			}
		};

		private static final ChipPriority[] VALUES = values();

		private final int value;

		private ChipPriority(int value) {
			this.value = value;
		}
	}

	private static p_2.h_2 fileDescriptorRoot;

	static {
		java.lang.String[] descriptorData = { "" };
		fileDescriptorRoot = p_2.h_2
				.u(descriptorData,
						new p_2.h_2[] { DependencyProto.getDescriptor() });
	}

	private static final p_2.b_2 releaseDescriptor = (p_2.b_2) getDescriptor().p().get(0);
	private static final g0_2.g_2 releaseAccessorTable;
	private static final p_2.b_2 configDescriptor;
	private static final g0_2.g_2 configAccessorTable;
	private static final p_2.b_2 firmwareDescriptor;
	private static final g0_2.g_2 firmwareAccessorTable;
	private static final p_2.b_2 otherFileDescriptor;
	private static final g0_2.g_2 otherFileAccessorTable;

	static {
		String[] releaseFields = { "Device", "Version", "HwVersion", "Released", "Changelog", "FirmwareList",
				"ConfigList", "OtherFiles", "PrivateFiles" };
		releaseAccessorTable = new g0_2.g_2(releaseDescriptor, releaseFields);
		configDescriptor = (p_2.b_2) getDescriptor().p().get(1);
		String[] configFields = { "FileName", "ChipType", "ChipID" };
		configAccessorTable = new g0_2.g_2(configDescriptor, configFields);
		firmwareDescriptor = (p_2.b_2) getDescriptor().p().get(2);
		String[] firmwareFields = { "Version", "ChipType", "ChipID", "Type", "FileName", "Hash" };
		firmwareAccessorTable = new g0_2.g_2(firmwareDescriptor, firmwareFields);
		otherFileDescriptor = (p_2.b_2) getDescriptor().p().get(3);
		String[] otherFileFields = { "FileName", "Firmware" };
		otherFileAccessorTable = new g0_2.g_2(otherFileDescriptor, otherFileFields);
		DependencyProto.getDescriptor();
	}
}
