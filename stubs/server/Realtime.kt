/*
 * The stand-in's realtime socket (the app's connectWebSocket: GET /api/ws with the user's bearer).
 * The JDK HttpServer can't upgrade a connection, so a small front owns the server's public port:
 * a websocket upgrade of /api/ws it answers itself; every other connection it passes byte for
 * byte to the HTTP server on its own loopback port. After the app's hello a socket gets
 * {"type":"version","current":v}; then each change of a booking's interval (made, moved,
 * cancelled, found by comparing the reservations every 200 ms) counts one version and goes to
 * every socket as interval_added / interval_moved / interval_removed with prev and current, the
 * interval as /api/schedule lists it for that socket's user. A socket that missed changes (closed
 * meanwhile) learns of them by the version its next hello gets.
 */
package stubs.server

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class Realtime(private val state: State, port: Int, private val backendPort: Int) {
    private val front = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = front.localPort

    /** A socket after its hello: the user it was opened for and its frame writer. */
    class Peer(val user: String, val socket: Socket) {
        private val out: OutputStream = socket.getOutputStream()
        fun send(text: String) = runCatching { synchronized(out) { writeFrame(out, 0x1, text.toByteArray()) } }
    }
    val peers = CopyOnWriteArrayList<Peer>()

    /** The schedule's version: one more for each interval change. */
    @Volatile var version = 1L
        private set
    private var seen: Map<Long, Triple<Int, Long, Int>> = held()
    private val watcher = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-realtime").apply { isDaemon = true } }

    init {
        Thread({ while (!front.isClosed) runCatching { val s = front.accept(); Thread { handle(s) }.apply { isDaemon = true }.start() } }, "stub-front")
            .apply { isDaemon = true }.start()
        watcher.scheduleWithFixedDelay({ runCatching { compare() } }, 200, 200, TimeUnit.MILLISECONDS)
    }

    fun stop() {
        watcher.shutdownNow()
        front.close()
        peers.forEach { it.socket.close() }
    }

    /** Closes every open socket, as a dropped network or a restart does. */
    fun closeAll() = peers.forEach { it.socket.close() }

    private fun handle(client: Socket) = runCatching {
        val input = BufferedInputStream(client.getInputStream())
        val head = readHead(input)
        val text = head.toString(Charsets.ISO_8859_1)
        val headers = text.split("\r\n").drop(1).filter { ':' in it }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        if (text.startsWith("GET /api/ws") && headers["upgrade"].equals("websocket", ignoreCase = true)) {
            socket(client, input, headers)
        } else {
            val backend = Socket(InetAddress.getLoopbackAddress(), backendPort)
            backend.getOutputStream().write(head)
            Thread { pipe(backend.getInputStream(), client); backend.close(); client.close() }.apply { isDaemon = true }.start()
            pipe(input, backend)
        }
    }.also { if (it.isFailure) client.close() }

    private fun pipe(from: InputStream, to: Socket) {
        runCatching { from.copyTo(to.getOutputStream()) }
        runCatching { to.shutdownOutput() }
    }

    private fun socket(client: Socket, input: InputStream, headers: Map<String, String>) {
        val out = client.getOutputStream()
        val token = headers["authorization"]?.removePrefix("Bearer ")?.trim()
        val user = state.sessions[token]?.takeIf { it.expiresAt > state.clock() }?.user
        val key = headers["sec-websocket-key"]
        if (user == null || key == null) {
            log("GET /api/ws -> 401")
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            return client.close()
        }
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
        out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        log("GET /api/ws -> 101 for $user")
        var peer: Peer? = null
        try {
            while (true) {
                val (opcode, payload) = readFrame(input) ?: break
                when (opcode) {
                    0x8 -> { synchronized(out) { writeFrame(out, 0x8, payload) }; break }
                    0x9 -> synchronized(out) { writeFrame(out, 0xA, payload) }
                    0x1 -> {
                        val message = runCatching { Json.parseToJsonElement(payload.toString(Charsets.UTF_8)).jsonObject }.getOrNull()
                        if ((message?.get("command") as? JsonPrimitive)?.content == "hello" && peer == null) {
                            log("realtime hello from $user: ${message["data"]}")
                            peer = Peer(user, client).also { peers += it }
                            peer.send(buildJsonObject { put("type", "version"); put("current", version) }.toString())
                        }
                        if ((message?.get("command") as? JsonPrimitive)?.content == "story_shown") {
                            val id = ((message["data"] as? JsonObject)?.get("highlightId") as? JsonPrimitive)?.content?.toIntOrNull()
                            log("realtime story_shown from $user: $id")
                            if (id != null) state.storyShown(user, id)
                        }
                    }
                }
            }
        } finally {
            peer?.let { peers -= it }
            client.close()
        }
    }

    private fun held(): Map<Long, Triple<Int, Long, Int>> {
        return ArrayList(state.reservations).filter { !it.canceled }.associate { it.id to Triple(it.roomId, it.start, it.duration) }
    }

    /** Each booking whose interval changed since the last look becomes one version and one message. */
    private fun compare() {
        val now = held()
        val before = seen
        seen = now
        for (id in (before.keys + now.keys)) {
            val old = before[id]
            val new = now[id]
            if (old == new) continue
            val r = state.reservations.firstOrNull { it.id == id } ?: continue
            version++
            for (peer in peers) {
                val mine = r.owner == peer.user
                fun at(slot: Triple<Int, Long, Int>): JsonElement = JsonObject(state.intervalJson(r, mine) + mapOf(
                    "roomId" to JsonPrimitive(slot.first), "start" to JsonPrimitive(State.iso(slot.second)),
                    "duration" to JsonPrimitive(slot.third), "canceled" to JsonPrimitive(false)))
                val message = buildJsonObject {
                    put("type", if (old == null) "interval_added" else if (new == null) "interval_removed" else "interval_moved")
                    put("data", buildJsonObject {
                        put("interval", at(new ?: old!!))
                        if (old != null && new != null) put("oldInterval", at(old))
                    })
                    put("prev", version - 1)
                    put("current", version)
                }
                peer.send(message.toString())
            }
            log("realtime: booking $id ${if (old == null) "added" else if (new == null) "removed" else "moved"}, version $version")
        }
    }

    private companion object {
        fun readHead(input: InputStream): ByteArray {
            val head = ByteArrayOutputStream()
            var last = 0
            while (true) {
                val b = input.read()
                if (b < 0) break
                head.write(b)
                last = (last shl 8) or b
                if (last == 0x0D0A0D0A || head.size() > 65536) break
            }
            return head.toByteArray()
        }

        /** One client frame (masked): its opcode and payload; null at the end of the stream. */
        fun readFrame(input: InputStream): Pair<Int, ByteArray>? {
            val b0 = input.read()
            val b1 = input.read()
            if (b0 < 0 || b1 < 0) return null
            var length = (b1 and 0x7F).toLong()
            if (length == 126L) length = ((input.read() shl 8) or input.read()).toLong()
            else if (length == 127L) length = (0 until 8).fold(0L) { acc, _ -> (acc shl 8) or input.read().toLong() }
            val mask = if (b1 and 0x80 != 0) input.readNBytes(4) else null
            val payload = input.readNBytes(length.toInt())
            if (payload.size < length) return null
            if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
            return (b0 and 0x0F) to payload
        }

        /** One server frame (unmasked, final). */
        fun writeFrame(out: OutputStream, opcode: Int, payload: ByteArray) {
            out.write(0x80 or opcode)
            when {
                payload.size < 126 -> out.write(payload.size)
                payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xFF) }
                else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xFF).toInt()) }
            }
            out.write(payload)
            out.flush()
        }
    }
}
