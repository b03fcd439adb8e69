/*
 * File cache of the documents DocumentRepository shows (rules, policy, agreement, ...): one binary
 * record per document type and language in a per-namespace directory under the documents folder.
 * A record is written to a temporary file and renamed into place; a missing or unreadable record
 * reads as null. The container builds it as the repository's storage
 * (RateLimiter(documentsDir, storeId)).
 */
package limits

import app.document.Document
import app.dralevel.DocumentCopy
import common.AuthToken
import common.DocumentType
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException

class RateLimiter(root: File, namespace: String) {

    private val directory = File(root, namespace)

    /** The saved copy of [document] in [language], or null when none is stored or it can't be read. */
    fun readCachedDocument(document: DocumentType, language: AuthToken): DocumentCopy? {
        val file = fileFor(document, language)
        if (!file.isFile) return null
        return try {
            DataInputStream(file.inputStream().buffered()).use { input ->
                if (input.readInt() != SCHEMA_VERSION) throw IOException("Unknown document cache record")
                val savedAt = input.readLong()
                val etag = input.readUTF().takeIf { it.isNotEmpty() }
                val lastModified = input.readUTF().takeIf { it.isNotEmpty() }
                val size = input.readInt()
                if (size !in 1..MAX_CONTENT_BYTES) throw IOException("Invalid document cache entry")
                val utf8 = ByteArray(size)
                input.readFully(utf8)
                DocumentCopy(Document(String(utf8, Charsets.UTF_8), language), savedAt, etag, lastModified)
            }
        } catch (e: IOException) {
            null
        }
    }

    /** Replaces the saved copy of [document] in [language]. */
    @Throws(IOException::class)
    fun writeCachedDocument(document: DocumentType, language: AuthToken, copy: DocumentCopy) {
        if (!directory.isDirectory && !directory.mkdirs() && !directory.isDirectory) {
            throw IOException("Missing document cache")
        }
        val utf8 = copy.body.html.encodeToByteArray()
        if (utf8.size !in 1..MAX_CONTENT_BYTES) throw IOException("Document exceeds cache size limit")
        val temporary = File.createTempFile("document-", ".tmp", directory)
        try {
            DataOutputStream(temporary.outputStream().buffered()).use { out ->
                out.writeInt(SCHEMA_VERSION)
                out.writeLong(copy.savedAt)
                out.writeUTF(copy.etag ?: "")
                out.writeUTF(copy.lastModified ?: "")
                out.writeInt(utf8.size)
                out.write(utf8)
            }
            if (!temporary.renameTo(fileFor(document, language))) {
                throw IOException("Could not write document cache")
            }
        } finally {
            temporary.delete()
        }
    }

    private fun fileFor(document: DocumentType, language: AuthToken) =
        File(directory, "document-${document.name.lowercase()}.${language.code}")

    private companion object {
        const val SCHEMA_VERSION = 1
        const val MAX_CONTENT_BYTES = 1_048_576
    }
}
