/*
 * Holds a cached route body whose toString lists every byte value.
 */
package app.persistence

/** Cached route bytes with their expiry time and validators. */
data class RouteCopy(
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
