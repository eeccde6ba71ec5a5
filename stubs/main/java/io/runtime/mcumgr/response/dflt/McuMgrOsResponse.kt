// Stand-in for mcumgr's io.runtime.mcumgr.response.dflt.McuMgrOsResponse (mcumgr is not served).
package io.runtime.mcumgr.response.dflt

import io.runtime.mcumgr.response.McuMgrResponse

class McuMgrOsResponse : McuMgrResponse()
