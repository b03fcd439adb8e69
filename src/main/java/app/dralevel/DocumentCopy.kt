package app.dralevel

import app.document.Document

/** A saved document body with the time it was saved and its HTTP validators. */
data class DocumentCopy(
        val body: Document,
        val savedAt: Long,
        val etag: String?,
        val lastModified: String?
)
