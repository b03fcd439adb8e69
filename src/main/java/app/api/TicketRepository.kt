/*
 * The support tickets of the signed-in user on the server: the list, one ticket with its
 * messages, a new ticket, a reply, marking the tickets as seen, and uploading a ticket photo from
 * photoDir (where the app keeps the photos picked for a ticket) before it is referenced by name.
 * Built by ServiceFactory (kind 3) over the authorized fetcher; MessageService and BookingSync use
 * it. Failures reach callers as CardReadException: a 300 reply is SIGNED_OUT, another error reply
 * REFUSED, a missing or malformed reply SERVICE and a transport failure OFFLINE, which the callers'
 * fallbacks (a re-read of the list or ticket) rely on.
 */
package app.api

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.NetworkException
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.FileSource
import app.reader.TicketDraft
import app.support.ComplaintType
import app.support.SupportThread
import app.support.SupportTicket
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.parseSupportTicket
import kotlin.jvm.internal.ticketPage
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class TicketRepository(
    val api: DataFetcher,
    val photoDir: File,
) {

    suspend fun getTickets(): List<SupportTicket> {
        val data = call(ApiRequest("/api/app/tickets")) as? JsonArray
            ?: throw CardReadException(CardReadError.SERVICE)
        return data.mapNotNull { (it as? JsonObject)?.parseSupportTicket() }
    }

    suspend fun getTicket(id: Long): SupportThread =
        (call(ApiRequest("/api/app/tickets/$id")) as? JsonObject)?.ticketPage(id)
            ?: throw CardReadException(CardReadError.SERVICE)

    /** Creates a ticket of the draft's kind, room and reservation with the trimmed message and the uploaded photos. */
    internal suspend fun submitTicket(draft: TicketDraft, message: String, media: List<String>): SupportTicket {
        val body = buildJsonObject {
            put("type", typeName(draft.kind))
            put("message", message)
            draft.room?.let { put("room", it) }
            draft.reservation?.let { put("reservation", it) }
            putJsonArray("photos") { media.forEach { add(JsonPrimitive(it)) } }
        }
        return (call(ApiRequest("/api/app/tickets", body.toString())) as? JsonObject)?.parseSupportTicket()
            ?: throw CardReadException(CardReadError.SERVICE)
    }

    /** Adds a reply with the uploaded photos to ticket [id] and returns the ticket as it is now. */
    suspend fun sendMessage(id: Long, message: String, urls: List<String>): SupportThread {
        val body = buildJsonObject {
            put("message", message)
            putJsonArray("photos") { urls.forEach { add(JsonPrimitive(it)) } }
        }
        return (call(ApiRequest("/api/app/tickets/$id/messages", body.toString())) as? JsonObject)?.ticketPage(id)
            ?: throw CardReadException(CardReadError.SERVICE)
    }

    /** Tells the server the user has seen the answers, which clears the unread counts. */
    suspend fun updateTicketsVisit() {
        call(ApiRequest("/api/app/tickets/visit", "{}"), nullable = true)
    }

    /**
     * Uploads the photo file [name] from photoDir, its content in base64 (MultipartPart's photo
     * body), and returns the name the server keeps it under, which tickets then list.
     */
    suspend fun uploadPhoto(name: String): String {
        val file = File(photoDir, name)
        if (!file.isFile) throw CardReadException(CardReadError.INVALID_MEDIA)
        val prefix = "{\"fileName\":${JsonPrimitive(name)},\"content\":\""
        val output = ByteArrayOutputStream()
        try {
            MultipartPart(prefix.encodeToByteArray(), { file.inputStream() }, "\"}".encodeToByteArray(), FileSource(file.length().toInt()))
                .invoke(output, {})
        } catch (e: IOException) {
            throw CardReadException(CardReadError.INVALID_MEDIA)
        }
        val data = call(ApiRequest("/api/app/tickets/photos", output.toString(Charsets.UTF_8.name()), maxSize = 64 * 1024))
        return ((data as? JsonObject)?.get("name") as? JsonPrimitive)?.takeIf { it.isString }?.content
            ?: throw CardReadException(CardReadError.SERVICE)
    }

    private suspend fun call(request: ApiRequest, nullable: Boolean = false): JsonElement? {
        try {
            return if (nullable) api.fetchDataOrNull(request) else api.fetchData(request)
        } catch (e: ApiException) {
            throw CardReadException(if (e.code == 300) CardReadError.SIGNED_OUT else CardReadError.REFUSED, e.detail)
        } catch (e: NetworkException) {
            throw CardReadException(CardReadError.SIGNED_OUT)
        } catch (e: FormatException) {
            throw CardReadException(CardReadError.SERVICE)
        } catch (e: IOException) {
            throw CardReadException(CardReadError.OFFLINE)
        }
    }

    private fun typeName(kind: ComplaintType): String = when (kind) {
        ComplaintType.IMPROVEMENT -> "improvement"
        ComplaintType.ACCOUNT_DELETION -> "accountDeletion"
        ComplaintType.COMPLAINT -> "complaint"
    }
}
