/*
 * Holds an outgoing chat message; toString prints only the class name and no field values.
 */
package app.reader

import java.util.UUID

data class OutgoingChatMessage(
    val clientID: UUID,
    val text: String,
    val attachments: ArrayList<AttachmentInfo>,
) {
    override fun toString(): String =
        "OutgoingChatMessage"

}
