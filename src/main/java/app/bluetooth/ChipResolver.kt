package app.bluetooth

import device.firmware.FirmwareProto
import io.runtime.mcumgr.ble.McuMgrBleTransport
import protos.DeviceData.DeviceModel

internal class ChipResolver(
    private val primaryChip: McuMgrBleTransport?,
    private val secondaryChip: McuMgrBleTransport?,
    private val tertiaryChip: McuMgrBleTransport?,
    private val model: DeviceModel
) {

    /**
     * Single-chip models answer only Primary. Two-chip models add Secondary. Only DronetagRider
     * answers Tertiary. Unknown models always return null. A configured chip may itself be null.
     */
    fun chipFor(chip: FirmwareProto.ChipPriority): McuMgrBleTransport? {
        return when (model) {
            DeviceModel.DronetagBeacon,
            DeviceModel.DronetagDri,
            DeviceModel.DronetagDriGnss,
            DeviceModel.DronetagBs,
            DeviceModel.DronetagMini4G,
            DeviceModel.DronetagBeaconGen2 -> when (chip) {
                FirmwareProto.ChipPriority.Primary -> primaryChip
                else -> null
            }
            DeviceModel.DronetagMini,
            DeviceModel.DronetagNdri,
            DeviceModel.DronetagMiniGen2 -> when (chip) {
                FirmwareProto.ChipPriority.Primary -> primaryChip
                FirmwareProto.ChipPriority.Secondary -> secondaryChip
                else -> null
            }
            DeviceModel.DronetagRider -> when (chip) {
                FirmwareProto.ChipPriority.Primary -> primaryChip
                FirmwareProto.ChipPriority.Secondary -> secondaryChip
                FirmwareProto.ChipPriority.Tertiary -> tertiaryChip
                else -> null
            }
            DeviceModel.UnknownModel,
            DeviceModel.UNRECOGNIZED -> null
        }
    }

    /**
     * Resolve an integer chip index to [FirmwareProto.ChipPriority] and delegate to [chipFor].
     *
     * @param index raw chip index, or null.
     * @return the chip for the resolved priority, or null if index is null, names no priority, or the
     * model has no such chip.
     */
    fun chipForIndex(index: Int?): McuMgrBleTransport? {
        if (index == null) return null
        // The index is mapped using the numbering of the FirmwareProto ChipPriority enum.
        val priority = FirmwareProto.ChipPriority.forNumber(index) ?: return null
        return chipFor(priority)
    }

}
