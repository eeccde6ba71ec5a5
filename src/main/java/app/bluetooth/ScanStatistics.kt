/*
 * Reports Bluetooth scan activity to Sentry metrics, but only while enabled is set. onScanResult
 * decodes each result and sends Proto and Text adverts to discovery handling and Versioned adverts
 * to status handling. Both paths also record the gap since the previous packet of that kind across
 * all devices. Per-device state is kept in devices, keyed by MAC address. Every metric is tagged
 * with phone model and OS version, plus serial number and device model when they are known.
 */
package app.bluetooth

import android.os.Build
import advert.AdvertData
import elvanex.ScanResultDecoder
import bluetooth.scan.BluetoothService
import bluetooth.scan.ScanPriority
import io.sentry.MeasurementUnit
import io.sentry.Sentry
import java.util.Locale
import no.nordicsemi.android.support.v18.scanner.ScanResult
import protos.DeviceData

class ScanStatistics {

    /**
     * Starts false, so the scan and result entry points ignore all input until setEnabled(true) is
     * called.
     */
    private var enabled = false

    /**
     * Entries are only ever added, on the first sighting of an address, and are never removed.
     */
    private val devices = mutableMapOf<String, MonitoredBluetoothDevice>()

    /**
     * Each timer spans all devices: one for discovery packets, one for status packets.
     */
    private val discoverTimer = BluetoothMetrics()
    private val statusTimer = BluetoothMetrics()

    private fun describeOs(): String = "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"

    /**
     * Avoids naming the maker twice: manufacturer "abc" with model "ABC X1" gives "ABC X1",
     * because the lowercased model contains "abc", while model "X1" gives "abc X1".
     */
    private fun describeDevice(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        return if (model.lowercase(Locale.getDefault()).contains(manufacturer.lowercase(Locale.getDefault()))) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    /**
     * A null serialNumber or deviceModel leaves that key out, so metrics built with two nulls
     * carry only the phone and OS tags.
     */
    private fun buildTags(serialNumber: String?, deviceModel: String?): Map<String, String> {
        val tags = mutableMapOf<String, String>(
            "phoneModel" to describeDevice(),
            "systemVersion" to describeOs()
        )

        if (serialNumber != null) {
            tags["serialNumber"] = serialNumber
        }

        if (deviceModel != null) {
            tags["deviceModel"] = deviceModel
        }

        return tags
    }

    /**
     * Creates the entry on the first sight of an address and fills in a missing serial number from
     * later packets; packet.name becomes the deviceModel tag.
     */
    private fun onDiscoverPacket(packet: DeviceData.DeviceInfo) {
        val macAddress = packet.address
        val timeNow = System.currentTimeMillis()
        val deviceModel = packet.name
        recordDiscoverInterval(timeNow)

        if (!devices.containsKey(macAddress)) {
            devices[macAddress] = MonitoredBluetoothDevice(macAddress, deviceModel, packet.serialNumber)
        }

        val device = devices[macAddress]!!
        if (device.serialNumber == null) {
            device.serialNumber = packet.serialNumber
        }
        device.recordDiscovery(timeNow)

        val serialNumber = device.serialNumber!!
        val tags = buildTags(serialNumber, deviceModel)

        Sentry.metrics().increment(
            "discover_packets_received",
            1.0,
            null,
            tags
        )

        // The per-device gap is sent only when the device's discovery metrics report a delta.
        if (device.discoveryMetrics.lastSeenDelta != null) {
            Sentry.metrics().distribution(
                "discover_time_between_packets_per_device",
                device.discoveryMetrics.lastSeenDelta!!,
                MeasurementUnit.Duration.MILLISECOND,
                tags
            )
        }

    }

    /**
     * A packet with no scan record or no device name is dropped before any interval is recorded.
     */
    private fun onStatusPacket(result: ScanResult) {
        val macAddress = result.device.address
        val packet = result.scanRecord ?: return
        val deviceModel = packet.deviceName ?: return
        val timeNow = System.currentTimeMillis()
        recordStatusInterval(timeNow)

        if (!devices.containsKey(macAddress)) {
            devices[macAddress] = MonitoredBluetoothDevice(macAddress, deviceModel)
        }

        val device = devices[macAddress]!!
        device.recordStatus(timeNow)

        // With no serial number yet, the status time and the global interval are still recorded,
        // but no per-device metric is sent until a discovery packet fills the serial in.
        if (device.serialNumber == null) {
            return
        }

        val serialNumber = device.serialNumber!!
        val tags = buildTags(serialNumber, deviceModel)

        Sentry.metrics().increment(
            "status_packets_received",
            1.0,
            null,
            tags
        )

        if (device.statusMetrics.lastSeenDelta != null) {
            Sentry.metrics().distribution(
                "status_time_between_packets_per_device",
                device.statusMetrics.lastSeenDelta!!,
                MeasurementUnit.Duration.MILLISECOND,
                tags
            )
        }

    }

    /**
     * Records the time on the all-devices timer and sends the gap, with phone and OS tags only,
     * once the timer reports a delta.
     */
    private fun recordDiscoverInterval(timeNow: Long) {
        discoverTimer.recordSeen(timeNow)

        val tags = buildTags(null, null)

        if (discoverTimer.lastSeenDelta != null) {
            Sentry.metrics().distribution(
                "discover_time_between_packets",
                discoverTimer.lastSeenDelta!!,
                MeasurementUnit.Duration.MILLISECOND,
                tags
            )
        }
    }

    private fun recordStatusInterval(timeNow: Long) {
        statusTimer.recordSeen(timeNow)

        val tags = buildTags(null, null)

        if (statusTimer.lastSeenDelta != null) {
            Sentry.metrics().distribution(
                "status_time_between_packets",
                statusTimer.lastSeenDelta!!,
                MeasurementUnit.Duration.MILLISECOND,
                tags
            )
        }
    }

    /**
     * HIGH priority is counted as high_prio_scan_stop; any other priority is counted as
     * low_prio_scan_stop.
     */
    fun onScanStopped(priority: ScanPriority) {
        if (!enabled) return

        val tags = buildTags(null, null)

        if (priority == ScanPriority.HIGH) {
            Sentry.metrics().increment("high_prio_scan_stop", 1.0, null, tags)
        } else {
            Sentry.metrics().increment("low_prio_scan_stop", 1.0, null, tags)
        }

    }

    fun onScanResult(scanResult: ScanResult) {
        if (!enabled) return

        // Results the decoder cannot turn into advert data are ignored, and Proto or Text adverts
        // are also ignored when parsing returns null.
        val packet = ScanResultDecoder.decode(scanResult) ?: return

        when (packet) {
            is AdvertData.Proto -> {
                val deviceInfo = BluetoothService.parseDeviceInfo(packet, scanResult) ?: return
                onDiscoverPacket(deviceInfo)
            }

            is AdvertData.Text -> {
                val deviceInfo = BluetoothService.parseSerialNumber(packet, scanResult) ?: return
                onDiscoverPacket(deviceInfo)
            }

            is AdvertData.Versioned -> onStatusPacket(scanResult)
        }
    }


    fun onScanStarted(priority: ScanPriority) {
        if (!enabled) return

        val tags = buildTags(null, null)

        if (priority == ScanPriority.HIGH) {
            Sentry.metrics().increment("high_prio_scan_start", 1.0, null, tags)
        } else {
            Sentry.metrics().increment("low_prio_scan_start", 1.0, null, tags)
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
