package scanning

import no.nordicsemi.android.support.v18.scanner.ScanCallback

/**
 * The callback of one scan priority: the scanner's results, plus when the scan starts and stops.
 */
abstract class PriorityScanCallback : ScanCallback() {
    abstract fun onScanStarted()

    abstract fun onScanStopped(scanStopReason: ScanStopReason)

    override fun onScanFailed(errorCode: Int) {
        onScanStopped(ScanStopReason.FAILURE)
    }
}
