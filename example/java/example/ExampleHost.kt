package example

import android.bluetooth.BluetoothAdapter
import app.events.EventProto.LogRecord
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import protos.DeviceData.DeviceInfo
import protos.DeviceData.DeviceModel
import standin.AdvertForm
import standin.DeviceStandIn
import standin.Image
import standin.RFile

/**
 * The example host: starts the plug-in as the Flutter engine would (see [EngineHost]), turns the
 * Bluetooth adapter on and runs the script named by the system property `script`, one line at a
 * time. Not a test (Surefire runs `*Test` only); run it with
 * `mvn -B -q test -Dtest=ExampleHost -Dscript=example/sample.script`.
 *
 * It prints each script line as `> line`, every reply as `reply <method>: ok <value>` or
 * `reply <method>: error <code> <message> <details>`, and every stream event as
 * `event <stream>: <value>`, one per line (byte arrays as `hex:...`).
 *
 * Script lines (`#` starts a comment):
 * - `call <method> [key=value ...] [&]`: calls the plug-in channel "app.bluetooth/manager";
 *   `device <method> ...` calls the channel of the device the last `connect` reply names. The host
 *   waits for the reply, unless the line ends with `&`: then the reply is printed when it comes.
 *   Values: integers, `true`/`false`, `hex:0a0b` (bytes), `[a,b]` (a list of values), else strings.
 * - `listen <stream>`: a plug-in stream ("app.bluetooth/<stream>"), or `device/upload` and
 *   `device/download` of the last connected device.
 * - `wait <ms>`: runs the main looper for that long; `wait` alone: until every reply has come.
 * - `place <serial> <model>`: places a device stand-in (serial as advertised, e.g. `SN5ABC12`;
 *   model a DeviceModel name); the lines below set what the last placed device holds.
 * - `set config|suggestions|info|firmware <data>`, `set file <chip> <path> <data>`,
 *   `set image <chip> <slot> <data> [version=1.2.3 active=true confirmed=true pending=true
 *   permanent=true bootable=false]`, `set rfile <path> <data>`, `set log <code> [severity]`;
 *   data is `hex:...` bytes or the rest of the line as text.
 * - `advertise [text|proto|status1|status2] [rssi]`: the device sends one advert (text by default;
 *   `proto` carries the model). `emit <code>`: the device indicates an event record.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    private val host = EngineHost()
    private val pending = mutableListOf<Pair<String, EngineHost.Reply>>()
    private var device: DeviceStandIn? = null
    private var deviceChannel: String? = null
    private var placed = 0

    @Test
    fun run() {
        val script = requireNotNull(System.getProperty("script")) { "Name a script: -Dscript=<file>" }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        host.attach()
        File(script).readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEach {
            out("> $it")
            step(it)
            flush()
        }
        host.waitUntil(REPLY_MS) { flush(); pending.isEmpty() }
        pending.forEach { out("reply ${it.first}: none within $REPLY_MS ms") }
        host.detach()
    }

    private fun step(line: String) {
        val words = line.split(Regex("\\s+"))
        val rest = { n: Int -> line.split(Regex("\\s+"), n + 1).getOrElse(n) { "" } }
        when (words[0]) {
            "call", "device" -> {
                val channel = if (words[0] == "call") EngineHost.MANAGER else checkNotNull(deviceChannel) { "No device connected" }
                val args = words.drop(2).filter { it != "&" }.associate { it.substringBefore('=') to value(it.substringAfter('=')) }
                val reply = host.start(channel, words[1], args)
                pending += words[1] to reply
                if (words.last() != "&") host.waitUntil(REPLY_MS) { flush(); reply.done }
            }
            "listen" -> {
                val channel = if (words[1].startsWith("device/")) deviceChannel + words[1].removePrefix("device") else EngineHost.stream(words[1])
                host.listen(channel, object : ArrayList<Any?>() {
                    override fun add(element: Any?) = true.also { out("event ${words[1]}: ${text(element)}") }
                })
            }
            "wait" -> words.getOrNull(1)?.let { ms -> host.waitUntil(ms.toLong()) { flush(); false } }
                ?: host.waitUntil(REPLY_MS) { flush(); pending.isEmpty() }
            "place" -> device = DeviceStandIn(words[1], DeviceModel.valueOf(words[2]), address = "C0:FF:EE:00:00:%02X".format(++placed))
            "set" -> set(words, rest)
            "advertise" -> device!!.advertise(words.getOrNull(1)?.let { FORMS.getValue(it) } ?: AdvertForm.TEXT,
                words.getOrNull(2)?.toInt() ?: -60)
            "emit" -> device!!.emitEvent(LogRecord.newBuilder().setCode(words[1].toInt()).build())
            else -> error("Unknown script line: $line")
        }
    }

    private fun set(words: List<String>, rest: (Int) -> String) {
        val d = device!!
        when (words[1]) {
            "config" -> d.config = rest(2)
            "suggestions" -> d.suggestions = rest(2)
            "info" -> d.deviceInfo = data(rest(2))
            "firmware" -> d.firmwareInfo = data(rest(2))
            "file" -> d.chips[words[2].toInt()].files[words[3]] = data(rest(4))
            "image" -> {
                val o = words.drop(5).associate { it.substringBefore('=') to value(it.substringAfter('=')) }
                d.chips[words[2].toInt()].images += Image(words[3].toInt(), data(words[4])).apply {
                    o["version"]?.let { version = it.toString() }
                    active = o["active"] == true
                    confirmed = o["confirmed"] == true
                    pending = o["pending"] == true
                    permanent = o["permanent"] == true
                    bootable = o["bootable"] != false
                }
            }
            "rfile" -> d.rfiles[words[2]] = RFile(data(rest(3)))
            "log" -> d.logRecords += LogRecord.newBuilder().setCode(words[2].toInt())
                .setSeverity(words.getOrNull(3)?.toInt() ?: 0).build()
            else -> error("Unknown set: ${words[1]}")
        }
    }

    /** Prints the replies that have come, in order, and takes the device channel from a connect reply. */
    private fun flush() {
        val done = pending.filter { it.second.done }
        pending -= done
        for ((method, reply) in done) {
            val error = reply.error
            out("reply $method: " + if (error != null) text(error) else "ok ${text(reply.value)}")
            if (method == "connect" && reply.value is ByteArray) {
                deviceChannel = EngineHost.device(DeviceInfo.parseFrom(reply.value as ByteArray).timestamp)
            }
        }
    }

    private companion object {
        const val REPLY_MS = 30_000L
        val FORMS = mapOf("text" to AdvertForm.TEXT, "proto" to AdvertForm.PROTO,
            "status1" to AdvertForm.STATUS_V1, "status2" to AdvertForm.STATUS_V2)

        fun value(s: String): Any = when {
            s == "true" || s == "false" -> s.toBoolean()
            s.startsWith("hex:") -> data(s)
            s.startsWith("[") && s.endsWith("]") -> s.drop(1).dropLast(1).split(',').filter { it.isNotBlank() }.map { value(it.trim()) }
            else -> s.toIntOrNull() ?: s.toLongOrNull() ?: s
        }

        fun data(s: String) = if (s.startsWith("hex:")) s.drop(4).chunked(2).map { it.toInt(16).toByte() }.toByteArray() else s.toByteArray()

        fun text(v: Any?): String = when (v) {
            is ByteArray -> "hex:" + v.joinToString("") { "%02x".format(it) }
            is List<*> -> v.joinToString(", ", "[", "]") { text(it) }
            is Map<*, *> -> v.entries.joinToString(", ", "{", "}") { "${it.key}=${text(it.value)}" }
            is Triple<*, *, *> -> "error ${v.first} ${v.second} ${text(v.third)}"
            else -> v.toString().replace("\n", "\\n")
        }

        @Synchronized
        fun out(line: String) = println(line)
    }
}
