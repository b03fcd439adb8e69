/*
 * Turns the repository's cache lookup and download into one OpenedDocument that records which
 * source supplied the body.
 */
package app.reader2

import common.AuthToken
import common.DocumentType
import app.dralevel.DocumentRepository
import kotlinx.coroutines.withContext

/**
 * Opens a document of the given type: the cached copy when there is one, otherwise a
 * freshly loaded one. Repository calls run on the repository's dispatcher.
 */
class OpenDocumentUseCase(val documents: DocumentRepository) {

    suspend fun open(type: DocumentType, token: AuthToken): OpenedDocument {
        val cached = withContext(documents.dispatcher) { documents.loadCached(type, token) }
        // Any non-null cached copy is returned without a freshness check, so a download happens
        // only on a cache miss.
        if (cached != null) return OpenedDocument(cached, true)

        val downloaded = withContext(documents.dispatcher) { documents.download(type, token) }
        // Errors from download are not caught here and reach the caller.
        return OpenedDocument(downloaded, false)
    }
}
