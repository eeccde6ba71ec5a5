/*
 * Maps seven numbered component kinds to and from their wire numbers for protobuf enum handling.
 * Any other number has no constant, and UNRECOGNIZED holds -1 but will not report it.
 */
package device.firmware;

import com.google.protobuf.Internal;

public enum ComponentType implements Internal.EnumLite {
	DEVICE_INFO(0), CONFIGURATION(1), AGNSS(2), FLIGHT_CONTROL(3), EVENT_LOG(
			4), JCAB_DATA(5), R_FILE_MANAGEMENT(6), UNRECOGNIZED(-1);

	@Override
	public final int getNumber() {
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException(
					"Can't get the number of an unknown enum value.");
		}
		return value;
	}

	/**
	 * Example: forNumber(5) yields JCAB_DATA, while forNumber(7) or forNumber(-1) yields null
	 * rather than UNRECOGNIZED.
	 */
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

	private static final Internal.EnumLiteMap<ComponentType> internalValueMap = new Internal.EnumLiteMap<ComponentType>() {
		@Override
		public ComponentType findValueByNumber(int number) {
			return ComponentType.forNumber(number);
		}
	};

	private static final ComponentType[] VALUES = values();

	private final int value;

	private ComponentType(int value) {
		this.value = value;
	}
}
