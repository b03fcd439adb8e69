/*
 * The JSON body of an outgoing support-chat message (SupportChatRepository.sendMessage): the
 * client id, the text and each attachment with its name, type and content in base64. The body is
 * written by the project's MultipartPart/MultipartAttachment writers, which stream each file from
 * [open] by name and encode it chunk by chunk.
 */
package app.payload

import app.api.MultipartAttachment
import app.api.MultipartPart
import app.reader.OutgoingChatMessage
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.serialization.json.JsonPrimitive

fun OutgoingChatMessage.buildMessagePayload(open: (String) -> InputStream): String {
    val prefix = "{\"clientId\":${JsonPrimitive(clientID.toString())},\"text\":${JsonPrimitive(text)},\"attachments\":["
    // Each attachment's header opens its object (after a comma from the second one on) up to the
    // opening quote of the base64 content; MultipartPart closes the object with '}'.
    val parts = attachments.mapIndexedTo(ArrayList()) { index, attachment ->
        val header = (if (index > 0) "," else "") +
            "{\"fileName\":${JsonPrimitive(attachment.fileName)},\"mimeType\":${JsonPrimitive(attachment.mimeType)},\"content\":\""
        MultipartAttachment(header.encodeToByteArray(), attachment.lock, attachment.size, null)
    }
    val output = ByteArrayOutputStream()
    MultipartPart(prefix.encodeToByteArray(), parts, open, "]}".encodeToByteArray()).invoke(output, {})
    return output.toString(Charsets.UTF_8.name())
}
