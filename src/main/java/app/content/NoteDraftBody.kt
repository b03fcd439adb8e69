/*
 * A picked file as read from its content URI (readUriBytes): its MIME type, detected from the
 * bytes, and the bytes themselves. equals and hashCode compare the bytes' content.
 */
package app.content

class NoteDraftBody(
    val mimeType: String,
    val bytes: ByteArray,
) {
    override fun equals(other: Any?): Boolean =
        this === other || other is NoteDraftBody && mimeType == other.mimeType && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = mimeType.hashCode() * 31 + bytes.contentHashCode()
}
