/*
 * Holds a cached photo-route page with its validators, protection time and image paths.
 */
package app.dralevel

import app.document.Document

data class DraleVelCopy(
    val body: Document,
    val savedAt: Long,
    val protectedUntil: Long,
    val sourcePath: String?,
    val etag: String?,
    val lastModified: String?,
    val imagePaths: List<String>
)
