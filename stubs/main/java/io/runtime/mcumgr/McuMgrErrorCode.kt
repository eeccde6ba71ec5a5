// Stand-in for mcumgr's io.runtime.mcumgr.McuMgrErrorCode (mcumgr is not served): the general return
// codes a device answers with in a reply's "rc" (see McuMgrBleTransport).
package io.runtime.mcumgr

enum class McuMgrErrorCode(private val code: Int) {
    OK(0),
    UNKNOWN(1),
    NO_MEMORY(2),
    IN_VALUE(3),
    TIMEOUT(4),
    NO_ENTRY(5),
    BAD_STATE(6),
    TOO_LARGE(7),
    NOT_SUPPORTED(8);

    fun value(): Int = code

    companion object {
        /** The code of [value]; a value not listed is [UNKNOWN]. */
        @JvmStatic
        fun valueOf(value: Int): McuMgrErrorCode = entries.firstOrNull { it.code == value } ?: UNKNOWN
    }
}
