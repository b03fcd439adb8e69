/*
 * Reads the cached snapshot for this document and language through the repository, under that
 * key's mutex. Returns its body only when the copy is at most thirty days old.
 */
package app.dralevel

import app.document.Document
import common.AuthToken
import common.DocumentType

/**
 * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000.
 */
private const val THIRTY_DAYS_IN_MILLISECONDS = 2_592_000_000L

/**
 * Returns the cached body of a document, unless the copy is older than thirty days.
 */
class CachedCopyLoader(
    private val document: DocumentType,
    private val language: AuthToken,
    private val cache: DocumentRepository,
) {
    suspend fun load(): Document? {
        val key = DocumentKey(document, language)
        val mutex = cache.mutexFor(key)
        val snapshot = cache.readCached(key, mutex)
        val copy = snapshot.copy
            ?.takeIf { (cache.currentTimeMillis() - it.savedAt).coerceAtLeast(0L) <= THIRTY_DAYS_IN_MILLISECONDS }
        return copy?.body
    }
}
