/*
 * Holds photo bytes with their MIME type. equals, hashCode and toString are written by hand
 * because a data class treats array properties by reference.
 */
package app.booking5

class RawPhoto(
    val bytes: ByteArray,
    val mimeType: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawPhoto) return false
        // The array is compared by content, matching hashCode.
        if (!bytes.contentEquals(other.bytes)) return false
        if (mimeType != other.mimeType) return false
        return true
    }

    override fun hashCode(): Int =
        bytes.contentHashCode() * 31 + mimeType.hashCode()

    override fun toString(): String {
        // Prints every byte, so the string grows with the photo size.
        return "RawPhoto(bytes=${bytes.contentToString()}, mimeType=$mimeType)"
    }
}
