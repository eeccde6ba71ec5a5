package elvanex

import device.Device
import proto.AdvertProto

object DeviceTypeMapper {
    /**
     * Exhaustive when with no else branch, so a new proto enum value fails compilation until it is
     * mapped here.
     */
    fun AdvertProto.DeviceType.toDeviceType(): Device.Type =
        when (this) {
            AdvertProto.DeviceType.DT_MINI -> Device.Type.DronetagMini
            AdvertProto.DeviceType.DT_BEACON -> Device.Type.DronetagBeacon
            AdvertProto.DeviceType.DT_DRI -> Device.Type.DronetagDri
            AdvertProto.DeviceType.DT_DRI_GNSS -> Device.Type.DronetagDriGnss
            AdvertProto.DeviceType.DT_NDRI -> Device.Type.DronetagNdri
            AdvertProto.DeviceType.DT_BS -> Device.Type.DronetagBs
            AdvertProto.DeviceType.DT_MINI_GEN2 -> Device.Type.DronetagMiniGen2
            AdvertProto.DeviceType.DT_BEACON_GEN2 -> Device.Type.DronetagBeaconGen2
            AdvertProto.DeviceType.DT_MINI_4G -> Device.Type.DronetagMini4G
            AdvertProto.DeviceType.DT_RIDER -> Device.Type.DronetagRider
            // Protobuf reports wire values unknown to this build as UNRECOGNIZED.
            AdvertProto.DeviceType.UNRECOGNIZED -> Device.Type.UNRECOGNIZED
        }
}
