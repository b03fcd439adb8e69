/*
 * Loads and sends support chat messages, builds the web chat address with an optional login link,
 * and downloads attachments. getMessages and sendMessage wrap their requests in executeRequest, so
 * status, network, API and IO failures reach callers as CardReadException, and both parse the JSON
 * with MessagingUtils. A download goes to a temporary part file in downloadDir and is renamed into
 * place only after its length checks pass. An existing file that passes the same checks is
 * returned without any request.
 */
package app.api

import android.net.Uri
import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.ApiStatusException
import app.api2.DataFetcher
import app.buffer.ProfileCallback
import app.auth.NetworkException
import messaging.support.MessagingUtils
import app.payload.buildMessagePayload
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.OutgoingChatMessage
import app.support.Message2
import app.support.SupportChatAttachment
import app.support.SupportChatHistory
import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

class SupportChatRepository(
    val api: DataFetcher,
    val cacheDir: File,
    val downloadDir: File,
    val baseUri: Uri,
) {

    /** Runs [block] and turns API and transport failures into [CardReadException]. */
    suspend fun executeRequest(block: suspend () -> Any?): Any? {
        // Status 300 maps to SIGNED_OUT and any other status to REFUSED. Other exception types,
        // coroutine cancellation included, pass through unchanged.
        try {
            return block()
        } catch (e: ApiStatusException) {
            throw CardReadException(
                if (e.code != 300) CardReadError.REFUSED else CardReadError.SIGNED_OUT,
                e.detail,
            )
        } catch (e: NetworkException) {
            throw CardReadException(CardReadError.SIGNED_OUT)
        } catch (e: ApiException) {
            throw CardReadException(CardReadError.SERVICE)
        } catch (e: IOException) {
            throw CardReadException(CardReadError.OFFLINE)
        }
    }

    @Throws(CardReadException::class)
    suspend fun getMessages(older: Long?): SupportChatHistory {
        // With older = 42 the path is /api/app/support-chat?before=42, while null fetches without
        // a cursor.
        val path = (older?.let { "/api/app/support-chat?before=$older" } ?: "/api/app/support-chat")
        val request = ApiRequest(path = path)
        // A null or non-object reply counts as a SERVICE error.
        val response = executeRequest { api.fetchData(request) } as? JsonObject
            ?: throw CardReadException(CardReadError.SERVICE)
        // A missing messages array yields an empty list, and entries that are not objects, or that
        // parseMessage maps to null, are dropped.
        val messages = (response["messages"] as? JsonArray)
            ?.mapNotNull { (it as? JsonObject)?.let(MessagingUtils::parseMessage) }
            ?: emptyList()
        return SupportChatHistory(
            messages = messages,
            canSend = MessagingUtils.isFlagSet(response, "canSend"),
            hasMore = MessagingUtils.isFlagSet(response, "hasMore"),
            rateable = MessagingUtils.isFlagSet(response, "rateable"),
        )
    }

    @Throws(CardReadException::class)
    suspend fun sendMessage(message: OutgoingChatMessage): Message2 {
        // The payload builder gets a reader that opens attachment files by name from cacheDir.
        val request = ApiRequest(
            path = "/api/app/support-chat",
            options = message.buildMessagePayload { name: String -> File(cacheDir, name).inputStream() },
        )
        val response = executeRequest { api.fetchData(request) } as? JsonObject
        return response?.let(MessagingUtils::parseMessage) ?: throw CardReadException(CardReadError.SERVICE)
    }

    suspend fun webChatUrl(withLogin: Boolean): String {
        val url = baseUri.buildUpon().appendPath("chat").build().toString()
        if (!withLogin) {
            return url
        }
        // Waits at most 3000 ms, and a timeout gives null and thus the plain chat URL, while
        // errors from createWebLoginUrl propagate.
        val code = withTimeoutOrNull(3000L) {
            api.createWebLoginUrl()
        }
        // Only a web-login link on our own host that carries a code is accepted.
        val loginUri = code
            ?.let { Uri.parse(it) }
            ?.takeIf { uri ->
                uri.scheme == baseUri.scheme &&
                    uri.encodedAuthority == baseUri.encodedAuthority &&
                    uri.encodedPath == "/api/app/auth/web-login" &&
                    !uri.getQueryParameter("code").isNullOrBlank()
            }
        return loginUri?.toString() ?: url
    }

    suspend fun downloadAttachment(
        attachment: SupportChatAttachment,
        preview: Boolean,
    ): String {
        // mkdirs also returns false if the directory appeared in the meantime, so isDirectory is
        // checked again.
        if (!downloadDir.isDirectory && !downloadDir.mkdirs() && !downloadDir.isDirectory) {
            throw IOException("Missing chat download directory")
        }

        // For id 7 this is 7.preview.jpg or 7.attachment, and the caller gets this name rather
        // than a full path.
        val fileName = "${attachment.id}${if (preview) ".preview.jpg" else ".attachment"}"
        val destinationFile = File(downloadDir, fileName)
        // With a full-file size of 0, neither reuse nor download can succeed, since both require a
        // non-empty file.
        val maxBytes = if (preview) 131_072 else attachment.size
        if (destinationFile.isFile) {
            val length = destinationFile.length()
            // An earlier download is reused: a preview only has to fit, a full file must match exactly.
            if (length in 1..maxBytes.toLong() && (preview || destinationFile.length() == maxBytes.toLong())) {
                return fileName
            }
        }

        val cacheFile = File.createTempFile("chat-download-", ".part", downloadDir)
        try {
            val requestPath = "/api/app/support-chat/files/${attachment.id}${if (preview) "/preview" else ""}"
            // The body is streamed into the part file, with maxBytes passed as the request's size
            // limit.
            val response = api.client.send(
                ApiRequest(
                    path = requestPath,
                    maxSize = maxBytes,
                    parser = { body -> cacheFile.outputStream().use { body.copyTo(it) }; "" },
                )
            )
            // If ProfileCallback.parseResponse returns instead of throwing, the length checks below
            // still decide the outcome.
            if (response.statusCode !in 200..299) {
                ProfileCallback.parseResponse(response)
            }
            // Cancellation throws here, so a cancelled download is never renamed into place.
            coroutineContext.ensureActive()
            val length = cacheFile.length()
            // An empty body, a full file of the wrong length or a failed rename all become
            // ApiException.
            if (length == 0L ||
                (!preview && length != maxBytes.toLong()) ||
                !cacheFile.renameTo(destinationFile)
            ) {
                throw ApiException(response.statusCode, "Incomplete chat attachment")
            }
        } catch (throwable: Throwable) {
            // Any failure, cancellation included, removes the part file before rethrowing.
            cacheFile.delete()
            throw throwable
        }
        cacheFile.delete()
        return fileName
    }

    companion object {
        /**
         * Matches names such as chat-12.upload or chat--5.preview.
         */
        val FILE_NAME_PATTERN = Regex("chat--?\\d+\\.(upload|preview)")
    }
}
