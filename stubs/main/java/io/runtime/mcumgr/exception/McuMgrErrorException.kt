// Stand-in for mcumgr's io.runtime.mcumgr.exception.McuMgrErrorException (mcumgr is not served),
// written from the plug-in's callers.
package io.runtime.mcumgr.exception

import io.runtime.mcumgr.McuMgrErrorCode
import io.runtime.mcumgr.response.McuMgrResponse

/** The device answered with an error: a general [code], or a [groupCode] of the request's group. */
class McuMgrErrorException(
    val code: McuMgrErrorCode,
    val groupCode: McuMgrResponse.GroupReturnCode? = null,
) : McuMgrException(
    if (groupCode != null) "Mcu Mgr group error: group ${groupCode.group}, rc ${groupCode.rc}"
    else "Mcu Mgr error: $code (${code.value()})"
)
