/*
 * Bundles the settings, filters, callback and timeout timer of one running scan, with one state
 * kept per priority; the timer is null when no timeout was requested.
 */
package bluetooth.scan

import java.util.Timer
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import scanning.PriorityScanCallback

data class ScanState(val settings: ScanSettings, val filters: List<ScanFilter>, val callback: PriorityScanCallback, val timer: Timer?)
