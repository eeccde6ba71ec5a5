/*
 * Maps the device-type enum from a proto advertisement onto the app's DeviceModel enum, one
 * constant to one constant, through an extension function held in a singleton object.
 */
package elvanex

import proto.AdvertProto
import protos.DeviceData.DeviceModel

object DeviceTypeMapper {
    fun AdvertProto.DeviceType.toDeviceType(): DeviceModel =
        when (this) {
            AdvertProto.DeviceType.DT_MINI -> DeviceModel.DronetagMini
            AdvertProto.DeviceType.DT_BEACON -> DeviceModel.DronetagBeacon
            AdvertProto.DeviceType.DT_DRI -> DeviceModel.DronetagDri
            AdvertProto.DeviceType.DT_DRI_GNSS -> DeviceModel.DronetagDriGnss
            AdvertProto.DeviceType.DT_NDRI -> DeviceModel.DronetagNdri
            AdvertProto.DeviceType.DT_BS -> DeviceModel.DronetagBs
            AdvertProto.DeviceType.DT_MINI_GEN2 -> DeviceModel.DronetagMiniGen2
            AdvertProto.DeviceType.DT_BEACON_GEN2 -> DeviceModel.DronetagBeaconGen2
            AdvertProto.DeviceType.DT_MINI_4G -> DeviceModel.DronetagMini4G
            AdvertProto.DeviceType.DT_RIDER -> DeviceModel.DronetagRider
            AdvertProto.DeviceType.UNRECOGNIZED -> DeviceModel.UNRECOGNIZED
        }
}
