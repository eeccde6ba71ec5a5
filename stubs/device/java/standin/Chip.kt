// Stands in for one mcumgr chip of a drone-ID device: its file system and image slots.
package standin

/** One chip: [receive] takes a request written to its SMP characteristic and gives the reply. */
class Chip {
    val files = linkedMapOf<String, ByteArray>()
    /** Until the mcumgr framing is known: answers a request, or null for no reply. */
    var handler: ((ByteArray) -> ByteArray?)? = null

    fun receive(request: ByteArray): ByteArray? = handler?.invoke(request)
}
