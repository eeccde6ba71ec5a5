// Stand-in for mcumgr's io.runtime.mcumgr.ble.McuMgrBleTransport (mcumgr is not served): a small
// working transport over Nordic's BleManager, written from the plug-in's callers, with a framing of
// its own (below) that the device stand-in speaks.
package io.runtime.mcumgr.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.util.Log
import io.runtime.mcumgr.McuMgrCallback
import io.runtime.mcumgr.McuMgrTransport
import io.runtime.mcumgr.exception.McuMgrException
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import no.nordicsemi.android.ble.BleManager

/**
 * Sends mcumgr requests to [device] over the characteristic that [uuidConfig] names (write without
 * response, notify), connecting first when the manager is not ready.
 *
 * Framing. Each request is one frame, written to the characteristic (split into writes of MTU - 3
 * bytes when longer: the device joins them by the body length); each reply is one frame, sent in
 * notifications of the same characteristic (it may span several: the transport joins them by the
 * body length). The transport asks for an MTU of 498 when it connects.
 * - Header, 6 bytes: op (0 read, 2 write; the reply has op + 1), group, command id, sequence number
 *   (the reply echoes it), body length (unsigned 16 bits, big-endian).
 * - Body: entries up to its length. An entry is a key (1 byte length, UTF-8) and a typed value:
 *   `i` 8-byte signed integer (big-endian), `z` boolean (1 byte, 0 or 1), `s` string and `b` bytes
 *   (each: 16-bit length, then the bytes), `m` map (16-bit length, then entries), `l` list (16-bit
 *   count, then that many typed values). Type tags are the ASCII letters.
 * - A reply may carry "rc" (a McuMgrErrorCode value; absent or 0: success) or "err", a map of
 *   "group" and "rc" (a group's own code; 0: success). The managers' KDoc give their bodies.
 *
 * Threading. Callbacks run on one worker thread shared by all transports, never inside the call
 * that sent the request; Nordic's requests run with `setHandler(null)`, so nothing waits on the
 * main looper. A request whose reply has not come fails when the device disconnects.
 */
open class McuMgrBleTransport(
    context: Context,
    private val device: BluetoothDevice,
    handler: Handler,
    private val uuidConfig: UuidConfig,
) : BleManager(context, handler), McuMgrTransport {
    @Volatile
    private var characteristic: BluetoothGattCharacteristic? = null

    // Touched on the worker thread only.
    private val pending = HashMap<Int, McuMgrCallback<Map<String, Any?>>>()
    private var received = ByteArray(0)
    private var sequence = 0

    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        characteristic = gatt.getService(uuidConfig.getServiceUuid())
            ?.getCharacteristic(uuidConfig.getCharacteristicUuid())
        return characteristic != null
    }

    override fun initialize() {
        requestMtu(MTU).enqueue()
        val smp = characteristic ?: return
        setNotificationCallback(smp).setHandler(null)
            .with { _, data -> data.value?.let { onNotification(it) } }
        enableNotifications(smp).enqueue()
    }

    override fun onServicesInvalidated() {
        characteristic = null
        post {
            received = ByteArray(0)
            val callbacks = pending.values.toList()
            pending.clear()
            callbacks.forEach { post { it.onError(McuMgrException("Device disconnected")) } }
        }
    }

    override fun send(
        op: Int,
        group: Int,
        command: Int,
        body: Map<String, Any?>,
        callback: McuMgrCallback<Map<String, Any?>>,
    ) {
        post {
            val seq = sequence
            sequence = (sequence + 1) and 0xFF
            val frame = SmpFrame(op, group, command, seq, body).toByteArray()
            pending[seq] = callback
            if (isReady) {
                write(seq, frame)
            } else {
                connect(device).setHandler(null)
                    .done { post { write(seq, frame) } }
                    .fail { _, status -> fail(seq, McuMgrException("Cannot connect (status $status)")) }
                    .enqueue()
            }
        }
    }

    private fun write(seq: Int, frame: ByteArray) {
        writeCharacteristic(characteristic, frame, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
            .split()
            .setHandler(null)
            .fail { _, status -> fail(seq, McuMgrException("Cannot send the request (status $status)")) }
            .enqueue()
    }

    private fun fail(seq: Int, error: McuMgrException) = post {
        pending.remove(seq)?.onError(error)
    }

    /** Joins the notified bytes into frames and answers each frame's request in its own task. */
    private fun onNotification(bytes: ByteArray) = post {
        received += bytes
        while (SmpFrame.length(received) in 0..received.size) {
            val length = SmpFrame.length(received)
            val frame = received.copyOfRange(0, length)
            received = received.copyOfRange(length, received.size)
            post { onReply(frame) }
        }
    }

    private fun onReply(frame: ByteArray) {
        val callback = pending.remove(frame[3].toInt() and 0xFF) ?: return
        val reply = try {
            SmpFrame.parse(frame)
        } catch (e: IOException) {
            return callback.onError(McuMgrException("Malformed reply", e))
        }
        callback.onResponse(reply.body)
    }

    private companion object {
        const val TAG = "McuMgrBleTransport"
        const val MTU = 498

        /** The one thread all transports work and call back on; it ends when idle. */
        val worker = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()) { task ->
            Thread(task, "mcumgr-worker").apply { isDaemon = true }
        }.apply { allowCoreThreadTimeOut(true) }

        /** Runs [task] on the worker; an exception a callback throws is logged, as Nordic does. */
        fun post(task: () -> Unit) = worker.execute {
            try {
                task()
            } catch (e: RuntimeException) {
                Log.e(TAG, "Exception in an mcumgr callback", e)
            }
        }
    }
}
