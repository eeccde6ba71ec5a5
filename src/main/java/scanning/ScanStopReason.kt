package scanning

/**
 * Why a scan stopped: its timeout, a cancel, a failure, or a new scan at the same priority.
 */
enum class ScanStopReason {
    TIMEOUTED, CANCELLED, FAILURE, RESTARTED
}
