/*
 * Holds a cached HTTP body (a photo the image loader downloaded) with its expiry and validators;
 * its toString lists every byte value. (The first commit named it RouteCopy, like the stored photo
 * route of BookingCopy2, which keeps that name.)
 */
package app.persistence

/** Cached route bytes with their expiry time and validators. */
data class HttpCopy(
    val bytes: ByteArray,
    val expiresAt: Long,
    val etag: String?,
    val lastModified: String?
) {
    /**
     * contentToString prints each byte, so large bodies give very long strings.
     */
    override fun toString(): String =
        "Copy(bytes=${bytes.contentToString()}, expiresAt=$expiresAt, etag=$etag, lastModified=$lastModified)"
}
