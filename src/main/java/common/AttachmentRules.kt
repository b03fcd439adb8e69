/*
 * Decides from its media type and byte size whether a file may be attached, returning null when it
 * may.
 */
package common

/** Client-side checks of an attachment's media type and size. */
object AttachmentRules {
  val allowedMimeTypes: Set<String> = mapOf(
    "jpg" to "image/jpeg", "jpeg" to "image/jpeg",
    "png" to "image/png",
    "tif" to "image/tiff", "tiff" to "image/tiff",
    "avif" to "image/avif",
    "webp" to "image/webp",
    "heif" to "image/heif",
    "heic" to "image/heic",
    "pdf" to "application/pdf",
  ).values.toSet()

  fun check(sizeBytes: Int, mediaType: String): AttachmentError? = when {
    // The type is checked first, so a disallowed type is unsupported whatever its size; a size of
    // zero or less also counts as unsupported.
    mediaType !in allowedMimeTypes || sizeBytes <= 0 -> AttachmentError.UNSUPPORTED
    // The limit is 5,242,880 bytes, and a file of exactly that size passes.
    sizeBytes > 5 * 1024 * 1024 -> AttachmentError.TOO_LARGE
    else -> null
  }
}
