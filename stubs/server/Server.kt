/*
 * Stand-in for the app's backend, written for this project (not the real service): a small HTTP
 * server on loopback that keeps its state in memory, loaded from seed.json, and computes every
 * answer from that state and the request. This file holds the start, the routing and the reply
 * envelope; each area's routes live in their own file (AuthRoutes.kt, CatalogRoutes.kt,
 * BankRoutes.kt, SearchRoutes.kt …) and are listed in AREAS below.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Each area contributes its routes here; a new area is one new file and one entry. */
private val AREAS: List<(State) -> List<Route>> = listOf(
    ::authRoutes, ::catalogRoutes, ::bankRoutes, ::equipmentRoutes, ::searchRoutes, ::userRoutes, ::reservationRoutes, ::ticketRoutes, ::paymentRoutes,
    ::cartRoutes, ::reviewRoutes, ::fiscalRoutes, ::chatRoutes, ::documentRoutes, ::staticRoutes,
    ::pushRoutes,
    ::bookingChangeRoutes,
    ::webcalRoutes,
    ::homeRoutes,
    ::storyRoutes,
    ::invoiceRoutes,
)

/** One route: an exact path, or a path prefix when [prefix] is set. */
class Route(val method: String, val path: String, val prefix: Boolean = false, val handler: (Call) -> Reply)

/** What a handler sends back; [headers] are added to the response (an ETag, say). */
class Reply(val status: Int, val contentType: String, val body: ByteArray, val error: Int = 0, val headers: Map<String, String> = emptyMap())

/** An envelope error: {"error":code,"message":message,"data":data} with HTTP status [http]. */
class ApiError(val code: Int, message: String, val http: Int = 200, val data: JsonElement = JsonNull) : Exception(message)

/** The request as the handlers see it. */
class Call(private val exchange: HttpExchange, val state: State) {
    val method: String = exchange.requestMethod.uppercase()
    val path: String = exchange.requestURI.rawPath
    val query: Map<String, String> = parsePairs(exchange.requestURI.rawQuery)
    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    val bearer: String? = exchange.requestHeaders.getFirst("Authorization")
        ?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
    val hasAuthorization: Boolean = exchange.requestHeaders.containsKey("Authorization")
    /** This server as the request reached it, "http://host:port". */
    val origin: String = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}")
    val rawBody: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    /** The body as a JSON object; a form-encoded body becomes an object of strings. */
    val body: JsonObject by lazy {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            rawBody.isBlank() -> JsonObject(emptyMap())
            type.startsWith("application/x-www-form-urlencoded") ->
                JsonObject(parsePairs(rawBody).mapValues { JsonPrimitive(it.value) })
            else -> runCatching { Json.parseToJsonElement(rawBody) as JsonObject }
                .getOrElse { throw ApiError(400, "body is not a JSON object", 400) }
        }
    }

    fun param(name: String): String = query[name] ?: throw ApiError(400, "missing parameter $name", 400)
    fun bodyString(name: String): String =
        (body[name] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: throw ApiError(400, "missing field $name", 400)

    private fun parsePairs(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore('=')
            val v = it.substringAfter('=', "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}

/** The {"error":int,"message":str,"data":…} envelope. */
object Envelope {
    /** [extra] adds top-level members beside data, such as the catalogue's "hash". */
    fun ok(data: JsonElement, extra: Map<String, JsonElement> = emptyMap()): Reply = of(200, 0, "", data, extra)

    fun of(http: Int, code: Int, message: String, data: JsonElement, extra: Map<String, JsonElement> = emptyMap()): Reply {
        val text = buildJsonObject {
            put("error", code)
            put("message", message)
            put("data", data)
            extra.forEach { (k, v) -> put(k, v) }
        }.toString()
        return Reply(http, "application/json; charset=utf-8", text.toByteArray(), code)
    }
}

class Server private constructor(private val http: HttpServer, val state: State, val realtime: Realtime) {
    // The public port is the realtime front's, which passes plain HTTP on to [http] (Realtime.kt).
    val port: Int get() = realtime.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun stop() { realtime.stop(); http.stop(0) }

    companion object {
        /**
         * Loads the seed (a file path, or a class-path resource of that name) and starts on a free
         * loopback port. Token lifetimes are in seconds; the app reuses a token only while more
         * than 60 s are left, so keep the access lifetime above that for a normal run.
         */
        fun start(
            seedPath: String = "stubs/server/seed.json",
            accessTtlSeconds: Long = System.getProperty("stub.accessTtl")?.toLongOrNull() ?: 600,
            refreshTtlSeconds: Long = System.getProperty("stub.refreshTtl")?.toLongOrNull() ?: 30L * 86400,
            port: Int = 0,
        ): Server {
            val state = State(readSeed(seedPath), accessTtlSeconds * 1000, refreshTtlSeconds * 1000)
            val routes = AREAS.flatMap { it(state) }
            // The app's client (ApiClient) retries no request on a failed connection and OkHttp keeps
            // an idle one 5 minutes; the JDK server's own idle close (30 s) failed the first request
            // after a pause, so idle connections stay open 10 minutes here.
            System.setProperty("sun.net.httpserver.idleInterval", "600")
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            http.createContext("/") { exchange -> serve(exchange, state, routes) }
            http.start()
            return Server(http, state, Realtime(state, port, http.address.port))
        }

        private fun readSeed(path: String): String {
            val file = File(path)
            if (file.isFile) return file.readText()
            val stream = Server::class.java.classLoader.getResourceAsStream(path.removePrefix("/"))
                ?: throw IllegalArgumentException("seed not found: $path")
            return stream.use { it.readBytes().toString(Charsets.UTF_8) }
        }

        private fun serve(exchange: HttpExchange, state: State, routes: List<Route>) {
            val reply = try {
                val call = Call(exchange, state)
                // Like the real backend, an app older than the served minimum gets error 106 on every API call.
                if (call.path.startsWith("/api/") && state.isOutdated(exchange.requestHeaders.getFirst("X-Client-Version"))) {
                    throw ApiError(106, "update required", 200, buildJsonObject { put("minVersion", state.seed.minAppVersion) })
                }
                val matching = routes.filter { if (it.prefix) call.path.startsWith(it.path) else call.path == it.path }
                val route = matching.firstOrNull { it.method == call.method }
                when {
                    route != null -> route.handler(call)
                    matching.isNotEmpty() -> Envelope.of(405, 405, "method not allowed", JsonNull)
                    else -> Envelope.of(404, 404, "no such endpoint", JsonNull)
                }
            } catch (e: ApiError) {
                Envelope.of(e.http, e.code, e.message.orEmpty(), e.data)
            } catch (e: Exception) {
                e.printStackTrace()
                Envelope.of(500, 500, e.toString(), JsonNull)
            }
            log("${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}" + if (reply.error != 0) " error ${reply.error}" else "")
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            exchange.responseBody.use { it.write(reply.body) }
        }
    }
}

/** The server's log: stdout, flushed at once so a reader of the log sees codes immediately. */
fun log(line: String) {
    println("[stub-server] $line")
    System.out.flush()
}

/** Starts the server: `main [seedPath]`, printing its base URL, and runs until killed. */
fun main(args: Array<String>) {
    val server = Server.start(args.getOrNull(0) ?: "stubs/server/seed.json")
    log("listening on ${server.baseUrl}")
}
