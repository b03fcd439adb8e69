/*
 * Walks the DocumentType entries in declaration order, switching to the repository's dispatcher
 * for each type.
 */
package app.reader2

import common.AuthToken
import common.DocumentType
import app.dralevel.DocumentRepository
import kotlinx.coroutines.withContext

/**
 * Prefetches every [DocumentType] through the repository, one after another, each on the
 * repository's dispatcher.
 */
class DocumentPrefetcher(val documents: DocumentRepository) {

    suspend fun prefetchDocuments(token: AuthToken) {
        // An exception for one type ends the loop, so later types are not prefetched.
        DocumentType.entries.forEach { type ->
            withContext(documents.dispatcher) {
                documents.prefetchDocument(type, token)
            }
        }
    }
}
