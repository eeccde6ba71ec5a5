package app.bluetooth

import device.firmware.DeviceProto.DeviceModel
import device.firmware.FirmwareProto
import z2.i_2

internal class ChipResolver(
    private val primaryChip: i_2?,
    private val secondaryChip: i_2?,
    private val tertiaryChip: i_2?,
    private val model: DeviceModel
) {

    /**
     * Single-chip models answer only Primary. Two-chip models add Secondary. Only DronetagRider
     * answers Tertiary. Unknown models always return null. A configured chip may itself be null.
     */
    fun chipFor(chip: FirmwareProto.ChipPriority): i_2? {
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
     * @return the chip for the resolved priority, or null if index is null or the model has no such chip.
     */
    fun chipForIndex(index: Int?): i_2? {
        if (index == null) return null
        // The index is mapped using the numbering of the FirmwareProto ChipPriority enum.
        val priority = FirmwareProto.ChipPriority.forNumber(index)
        return chipFor(priority)
    }

}
