/*
 * Stand-in for the app's backend, written for this project (not the real service): the signed-in
 * user's support chat as app.api.SupportChatRepository sends and MessagingUtils.parseMessage reads
 * it, and the web chat's one-time sign-in link (DataFetcher.createWebLoginUrl). GET
 * /api/app/support-chat[?before=<message id>] → {messages (oldest first, 50 at most), canSend,
 * hasMore, rateable}; POST with {clientId, text, attachments: [{fileName, mimeType, content
 * (URL-safe base64, as MultipartAttachment writes it)}]} → the message {id, createdAt (epoch ms), text, fromOperator, attachments: [{id
 * (UUID), name, mimeType, size, hasPreview}]}, the same clientId sent again gives the same message;
 * /read {messageId} → true; /files/<uuid> → the attachment's bytes. No operator works here, so
 * the chat holds the user's own messages. POST /api/app/auth/web-login-link → the link
 * <this server>/api/app/auth/web-login?code=<code>, whose page signs the browser in once.
 */
package stubs.server

import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class ChatFile(val id: UUID, val name: String, val mimeType: String, val bytes: ByteArray)

class ChatMessage(val id: Long, val owner: String, val clientId: String?, val text: String, val fromOperator: Boolean, val createdAt: Long, val files: List<ChatFile>)

private const val PAGE = 50
private const val MAX_FILE = 8 * 1024 * 1024
private val MIME = Regex("[a-zA-Z0-9.+-]+/[a-zA-Z0-9.+-]+")
private val codeRandom = SecureRandom()

private fun messageJson(m: ChatMessage): JsonObject = buildJsonObject {
    put("id", m.id)
    put("createdAt", m.createdAt)
    put("text", m.text)
    put("fromOperator", m.fromOperator)
    put("attachments", JsonArray(m.files.map { f ->
        buildJsonObject {
            put("id", f.id.toString())
            put("name", f.name)
            put("mimeType", f.mimeType)
            put("size", f.bytes.size)
            put("hasPreview", false)
        }
    }))
}

fun chatRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/app/support-chat") { call ->
        val phone = call.requireUserPhone()
        val before = call.query["before"]?.let { it.toLongOrNull() ?: throw ApiError(400, "bad before", 400) }
        val mine = state.chat.filter { it.owner == phone && (before == null || it.id < before) }
        val page = mine.takeLast(PAGE)
        Envelope.ok(buildJsonObject {
            put("messages", JsonArray(page.map(::messageJson)))
            put("canSend", true)
            put("hasMore", mine.size > page.size)
            put("rateable", false)
        })
    },
    Route("POST", "/api/app/support-chat") { call ->
        val phone = call.requireUserPhone()
        val body = call.body
        val clientId = (body["clientId"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        state.chat.firstOrNull { it.owner == phone && clientId != null && it.clientId == clientId }?.let { return@Route Envelope.ok(messageJson(it)) }
        val text = (body["text"] as? JsonPrimitive)?.takeIf { it.isString }?.content.orEmpty().trim()
        val files = (body["attachments"] as? JsonArray).orEmpty().map {
            val a = it as? JsonObject ?: throw ApiError(400, "bad attachment", 400)
            val name = (a["fileName"] as? JsonPrimitive)?.content?.takeIf { n -> n.indexOf('.') > 0 && n.length <= 180 && '/' !in n }
                ?: throw ApiError(400, "bad attachment name")
            val mime = (a["mimeType"] as? JsonPrimitive)?.content?.takeIf { m -> MIME.matches(m) } ?: throw ApiError(400, "bad attachment type")
            val bytes = runCatching { Base64.getUrlDecoder().decode((a["content"] as JsonPrimitive).content) }.getOrElse { throw ApiError(400, "attachment is not base64", 400) }
            if (bytes.isEmpty() || bytes.size > MAX_FILE) throw ApiError(400, "attachment size must be 1 byte to 8 MB")
            ChatFile(UUID.randomUUID(), name, mime, bytes)
        }
        if (text.isEmpty() && files.isEmpty()) throw ApiError(400, "empty message")
        val message = ChatMessage(state.nextId++, phone, clientId, text, false, state.clock(), files)
        state.chat += message
        log("support chat message ${message.id} from +7$phone (${files.size} files)")
        Envelope.ok(messageJson(message))
    },
    Route("POST", "/api/app/support-chat/read") { call ->
        val phone = call.requireUserPhone()
        val id = (call.body["messageId"] as? JsonPrimitive)?.longOrNull ?: throw ApiError(400, "missing field messageId", 400)
        if (state.chat.none { it.owner == phone && it.id == id }) throw ApiError(301, "no such message", 404)
        state.chatReadUpTo[phone] = maxOf(state.chatReadUpTo[phone] ?: 0L, id)
        Envelope.ok(JsonPrimitive(true))
    },
    Route("GET", "/api/app/support-chat/files/", prefix = true) { call ->
        val phone = call.requireUserPhone()
        val id = call.path.removePrefix("/api/app/support-chat/files/").substringBefore('/')
        val file = state.chat.filter { it.owner == phone }.flatMap { it.files }.firstOrNull { it.id.toString() == id }
            ?: throw ApiError(301, "no such file", 404)
        // The app asks a picture's preview (hasPreview is false, but it asks for each image): a JPEG
        // of at most 256 px made from the picture; a file that isn't one has none.
        if (call.path.removePrefix("/api/app/support-chat/files/").contains('/')) {
            val image = if (file.mimeType.startsWith("image/")) javax.imageio.ImageIO.read(file.bytes.inputStream()) else null
            image ?: throw ApiError(301, "no preview", 404)
            val scale = minOf(1.0, 256.0 / maxOf(image.width, image.height))
            val small = java.awt.image.BufferedImage(maxOf(1, (image.width * scale).toInt()), maxOf(1, (image.height * scale).toInt()), java.awt.image.BufferedImage.TYPE_INT_RGB)
            small.createGraphics().apply { drawImage(image, 0, 0, small.width, small.height, null); dispose() }
            Reply(200, "image/jpeg", java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(small, "jpg", it) }.toByteArray())
        } else Reply(200, file.mimeType, file.bytes)
    },
    Route("POST", "/api/app/auth/web-login-link") { call ->
        val phone = call.requireUserPhone()
        val code = ByteArray(16).also(codeRandom::nextBytes).joinToString("") { "%02x".format(it) }
        state.webLoginCodes[code] = phone to state.clock() + 300_000L
        Envelope.ok(JsonPrimitive("${call.origin}/api/app/auth/web-login?code=$code"))
    },
    Route("GET", "/api/app/auth/web-login") { call ->
        val (phone, until) = state.webLoginCodes.remove(call.param("code")) ?: throw ApiError(301, "unknown or used code", 404)
        if (until <= state.clock()) throw ApiError(400, "code expired", 410)
        val name = state.users[phone]?.firstName ?: "+7$phone"
        val page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Support chat</title></head>" +
            "<body><p>Signed in as ${name.replace("&", "&amp;").replace("<", "&lt;")}</p></body></html>"
        Reply(200, "text/html; charset=utf-8", page.toByteArray())
    },
)
