package bluetooth.scan

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.util.Log
import app.bluetooth.HaraldManager
import elvanex.DeviceTypeMapper
import elvanex.HexPayloadDecoder
import protos.DeviceData
import protos.AdapterState
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import scanning.PriorityScanCallback
import scanning.ScanStopReason
import advert.AdvertData

/**
 * Handles the Bluetooth Low Energy scanner interface and parses peripheral advertisements
 * into device information records.
 */
class BluetoothService {
    /**
     * Kept in the companion, so every instance shares them: at most one scan runs per priority
     * across the whole process.
     */
    companion object {
        private const val TAG = "harald.BluetoothService"

        private var lowScanState: ScanState? = null
        private var highScanState: ScanState? = null

        /**
         * Returns device model guessed from substrings of the advertised device name.
         */
        private fun modelFromName(name: String?): DeviceData.DeviceModel {
            if (name == null) {
                return DeviceData.DeviceModel.UnknownModel
            }

            // Locale.ROOT keeps the lowercasing the same on every device locale, so the substring
            // checks below behave the same everywhere.
            val nameLow = name.lowercase(Locale.ROOT)
            return if (nameLow.contains("mini")) {
                DeviceData.DeviceModel.DronetagMini
            } else if (nameLow.contains("beacon")) {
                DeviceData.DeviceModel.DronetagBeacon
            } else if (nameLow.contains("dri-gnss")) {
                DeviceData.DeviceModel.DronetagDriGnss
            } else if (nameLow.contains("ndri")) {
                DeviceData.DeviceModel.DronetagNdri
            } else if (nameLow.contains("dri")) {
                DeviceData.DeviceModel.DronetagDri
            } else if (nameLow.contains("bs")) {
                DeviceData.DeviceModel.DronetagBs
            } else {
                DeviceData.DeviceModel.UnknownModel
            }
        }

        /**
         * Returns DeviceData.DeviceInfo structure that corresponds to a
         * device info advertisement (AdvertData.Proto).
         */
        fun parseDeviceInfo(deviceInfoAdvertisement: AdvertData.Proto,
                            scanResult: ScanResult): DeviceData.DeviceInfo? {
            // Both parsers return null when there is no scan record or no advertised name, so no
            // record is ever built without a name.
            if (scanResult.scanRecord == null || scanResult.scanRecord!!.deviceName == null) {
                return null
            }
            val builder = DeviceData.DeviceInfo.newBuilder()
            builder.setAddress(scanResult.device.address)
            val serialNumber = deviceInfoAdvertisement.data.serialNumber
            // If the serial number cannot be decoded, the whole record is dropped and null is
            // returned.
            builder.setSerialNumber(HexPayloadDecoder.decode(serialNumber.toByteArray())?:return null)
            builder.setName(scanResult.scanRecord!!.deviceName)
            builder.setModel(with(DeviceTypeMapper) { deviceInfoAdvertisement.data.type.toDeviceType() })

            return builder.build()
        }

        /**
         * Parse the serial number BLE advertisement and provide the limited amount
         * of device information known.
         */
        fun parseSerialNumber(serialNumberAdvertisement: AdvertData.Text,
                              scanResult: ScanResult): DeviceData.DeviceInfo? {
            if (scanResult.scanRecord == null || scanResult.scanRecord!!.deviceName == null) {
                return null
            }
            val builder = DeviceData.DeviceInfo.newBuilder()
            builder.setAddress(scanResult.device.address)
            builder.setSerialNumber(serialNumberAdvertisement.serialNumber)
            builder.setName(scanResult.scanRecord!!.deviceName)
            builder.setModel(modelFromName(scanResult.scanRecord!!.deviceName))

            return builder.build()
        }

        /** checks if gps is enabled on the phone
         * @param context Android context used to look up the location service.
         */
        fun isGpsEnabled(context: Context): Boolean {
            // A missing location service counts as GPS off, as does any exception from the
            // provider query below.
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE)
                as LocationManager? ?: return false

            return try {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                false
            }
        }
    }

    val adapter = BluetoothAdapter.getDefaultAdapter()
    private val scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()

    private fun buildScanSettings(priority: ScanPriority): ScanSettings {
        val scanSettingsBase = ScanSettings.Builder()
            .setUseHardwareFilteringIfSupported(false)
            .setUseHardwareBatchingIfSupported(false)
            .setReportDelay(0)

        return when (priority) {
            ScanPriority.LOW -> scanSettingsBase.setScanMode(
                ScanSettings.SCAN_MODE_LOW_POWER).build()
            ScanPriority.HIGH -> scanSettingsBase.setScanMode(
                ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        }
    }

    private fun getScanState(priority: ScanPriority): ScanState? {
        return when (priority) {
            ScanPriority.LOW -> lowScanState
            ScanPriority.HIGH -> highScanState
        }
    }

    private fun stopScan(priority: ScanPriority, scanState: ScanState) {
        Log.v(TAG, "Stopping ${priority.name} priority scan")

        // The timer is cancelled as well, so a pending timeout cannot fire for a scan that was
        // already stopped or replaced.
        scanner.stopScan(scanState.callback)
        scanState.timer?.cancel()

        setScanState(priority, null)
    }

    private fun setScanState(priority: ScanPriority, scanState: ScanState?) {
        when (priority) {
            ScanPriority.LOW -> lowScanState = scanState
            ScanPriority.HIGH -> highScanState = scanState
        }
    }

    /**
     * Attempts to cancel Bluetooth device scan at the specified priority. If no scan is running at that priority, do nothing.
     */
    fun cancelScan(priority: ScanPriority) {
        Log.v(TAG, "${priority.name} priority scan cancel requested")

        val scanState = getScanState(priority) ?: return
        stopScan(priority, scanState)
    }

    /**
     * Requests a device scan at the priority specified. If a scan is already running at that priority, will restart it.
     * @param callback The callback that gets notified every time an peripheral is discovered.
     * @param timeoutMs Scan timeout in millis. Scan will time out if the timeout expires before the scan is cancelled or the scan is not stopped manually.
     * If an automatic timeout is not desired, pass `null`.
     */
    fun startScan(priority: ScanPriority, callback: PriorityScanCallback, timeoutMs: Long?) {
        val adapterState = HaraldManager.getInstance().adapterState

        // When the adapter is not ready, the method returns without notifying the callback at all.
        if (adapterState != AdapterState.Ready) {
            Log.w(TAG, "Bluetooth adapter is not ready")
            return
        }

        // The old callback is told RESTARTED before its scan is stopped, so it learns it will
        // receive no more results.
        getScanState(priority)?.let {
            it.callback.onScanStopped(ScanStopReason.RESTARTED)
            Log.v(TAG, "${priority.name} priority scan already running, restarting")
            stopScan(priority, it)
        }

        // The timer runs on its own thread. When it fires, it reports TIMEOUTED and then stops the
        // scan through cancelScan. A null timeout starts no timer.
        val timer = if (timeoutMs != null) {
            Timer().also {
                it.schedule(
                    object : TimerTask() {
                        override fun run() {
                            callback.onScanStopped(ScanStopReason.TIMEOUTED)
                            Log.v(TAG, "Bluetooth devices scan timeouted")
                            cancelScan(priority)
                        }
                    }, timeoutMs)
            }
        } else null

        val scanSettings = buildScanSettings(priority)

        // This is a single filter with no criteria, so every advertisement passes.
        val scanFilters: MutableList<ScanFilter> =
            mutableListOf<ScanFilter>(ScanFilter.Builder().build())

        // The state is stored before the scanner starts, so a timeout or cancel that arrives early
        // can still find it.
        setScanState(priority, ScanState(
            scanSettings,
            scanFilters,
            callback,
            timer,
        ))

        try {
            Log.v(TAG, "Starting ${priority.name} priority scan")

            scanner.startScan(scanFilters, scanSettings, callback)
            callback.onScanStarted()

            Log.i(TAG, "Scanning for Bluetooth devices...")
        } catch (e: SecurityException) {
            timer?.cancel()
            setScanState(priority, null)
            callback.onScanStopped(ScanStopReason.FAILURE)
        }
    }
}
