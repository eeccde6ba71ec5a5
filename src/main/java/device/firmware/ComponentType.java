package device.firmware;

import l1.i0_2;

public enum ComponentType implements i0_2.c_2 {
	DEVICE_INFO(0), CONFIGURATION(1), AGNSS(2), FLIGHT_CONTROL(3), EVENT_LOG(
			4), JCAB_DATA(5), R_FILE_MANAGEMENT(6), UNRECOGNIZED(-1);

	@Override
	public final int a() {
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	public static ComponentType forNumber(int value) {
		switch (value) {
		case 0:
			return DEVICE_INFO;
		case 1:
			return CONFIGURATION;
		case 2:
			return AGNSS;
		case 3:
			return FLIGHT_CONTROL;
		case 4:
			return EVENT_LOG;
		case 5:
			return JCAB_DATA;
		case 6:
			return R_FILE_MANAGEMENT;
		default:
			return null;
		}
	}

	private static final i0_2.d_2<ComponentType> internalValueMap = new i0_2.d_2<ComponentType>() {
		@Override
		public ComponentType b(int number) {
			return ComponentType.forNumber(number);
		}
	};

	private static final ComponentType[] VALUES = values();

	private final int value;

	private ComponentType(int value) {
		this.value = value;
	}
}
