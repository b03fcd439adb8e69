/*
 * Wraps SupportChatGateway for support chat: it sends an attachment, builds an outgoing message
 * after local checks, and marks a message read by posting its id as JSON. createMessage makes no
 * network call. It throws CardReadException with REFUSED for text problems and INVALID_MEDIA for
 * attachment problems, and otherwise stamps the message with a fresh random UUID.
 */
package app.booking

import app.api2.ApiRequest
import app.api.SupportChatGateway
import app.api.SuspendRunner
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.OutgoingChatMessage
import app.reader.AttachmentInput
import app.support.FileNameValidator
import app.support.SupportChatAttachment
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.UUID

class SupportChatRepository(private val gateway: SupportChatGateway) {
    suspend fun sendMessage(attachment: SupportChatAttachment, flag: Boolean) =
        gateway.executeRequest(SuspendRunner(gateway, attachment, flag, 0))

    /** Where [attachment]'s preview is on the device, downloaded first when it isn't there yet. */
    suspend fun previewPath(attachment: SupportChatAttachment): String =
        java.io.File(gateway.downloadDir, sendMessage(attachment, true) as String).path

    /** Where [attachment]'s full file is on the device, downloaded first when it isn't there yet. */
    suspend fun attachmentPath(attachment: SupportChatAttachment): String =
        java.io.File(gateway.downloadDir, sendMessage(attachment, false) as String).path

    internal fun createMessage(text: String, list: ArrayList<AttachmentInput>): OutgoingChatMessage {
        val normalized = text.trim().toString()
        // Empty trimmed text is allowed only when there is an attachment; more than 4000
        // characters is refused.
        val validLength = normalized.isNotEmpty() || list.isNotEmpty()
        val withinLimit = normalized.length <= 4000

        if (!(validLength && withinLimit)) {
            throw CardReadException(CardReadError.REFUSED)
        }

        // The limits are at most five files and 12 MiB in total, with each file between 1 byte and
        // 8 MiB and having an allowed name; two 7 MiB files fail only the total.
        val validFileCount = list.size <= 5
        val validTotalSize = list.sumOf { it.size.toLong() } <= 12 * 1024 * 1024
        val validIndividualSize = list.all { FileNameValidator.isAllowedFileName(it.fileName) && it.size in 1..8 * 1024 * 1024 }

        if (!(validFileCount && validTotalSize && validIndividualSize)) {
            throw CardReadException(CardReadError.INVALID_MEDIA)
        }
        return OutgoingChatMessage(UUID.randomUUID(), normalized, list)
    }

    /** Sends a message createMessage built (SupportChatController.refreshList). */
    suspend fun sendChatMessage(message: OutgoingChatMessage) = gateway.sendMessage(message)

    /** The latest page of the chat history, for the support chat screen (SupportChatController). */
    suspend fun loadChatHistory() = gateway.getMessages(null)

    /** The page of the chat history before message [before] (the support chat's "load earlier"). */
    suspend fun loadEarlierHistory(before: Long) = gateway.getMessages(before)

    suspend fun markMessageRead(messageId: Long) {
        val request = ApiRequest("/api/app/support-chat/read", buildJsonObject { put("messageId", messageId) }.toString())
        gateway.executeRequest { gateway.api.fetchDataOrNull(request) }
    }
}
