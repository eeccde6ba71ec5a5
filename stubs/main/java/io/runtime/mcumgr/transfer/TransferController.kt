// Stand-in for mcumgr's io.runtime.mcumgr.transfer.TransferController (mcumgr is not served).
package io.runtime.mcumgr.transfer

interface TransferController {
    /** Stops the transfer when its chunk in flight is answered; the callback then gets "canceled". */
    fun cancel()
}
