/*
 * Stores each photo route copy as a binary record in a per-namespace directory, named by a hash of
 * its path plus the language code. writeEntry encodes the fields with DataOutputStream and
 * publishes them by renaming a temporary file. readEntry decodes them in the same order and
 * returns null on any IOException. updateProtectedUntil reads every record back, changes its
 * protected-until time and writes it again. Both field orders must match, and SCHEMA_VERSION marks
 * that layout.
 */
package app.persistence

import app.dralevel.DraleVelCopy
import common.Language
import content.Document
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/** File cache of photo route records, one file per path and language. */
class RouteCache(private val root: File, namespace: String) {

    val directory = File(root, namespace)

    /** Overwrites an entry through a temporary file and a rename. */
    @Throws(IOException::class)
    fun writeEntry(path: String, language: Language, copy: DraleVelCopy) {
        // The second isDirectory check lets the write go on when mkdirs fails because the
        // directory appeared meanwhile.
        if (!directory.isDirectory && !directory.mkdirs() && !directory.isDirectory) {
            throw IOException("Missing photo route cache")
        }
        val document = copy.body
        val utf8 = document.text.encodeToByteArray()
        // Empty text and text over 1 MiB of UTF-8 are refused, the same range that readEntry
        // accepts.
        if (utf8.size !in 1..MAX_CONTENT_BYTES) {
            throw IOException("Photo route exceeds cache size limit")
        }
        val target = fileFor(path, language)
        // The temporary file is created in the target directory, so the rename stays within one
        // filesystem.
        val temporary = File.createTempFile("route-", ".tmp", directory)
        try {
            DataOutputStream(temporary.outputStream().buffered()).use { out ->
                out.writeInt(SCHEMA_VERSION)
                // writeUTF accepts at most 65535 encoded bytes per string and throws
                // UTFDataFormatException, an IOException, beyond that.
                out.writeUTF(path)
                out.writeLong(copy.savedAt)
                out.writeLong(copy.protectedUntil)
                out.writeUTF(document.language.code)
                // Absent optional values are written as empty strings, which readEntry turns back
                // into null.
                out.writeUTF(copy.sourcePath ?: "")
                out.writeUTF(copy.etag ?: "")
                out.writeUTF(copy.lastModified ?: "")
                // At most 500 image paths are written, the largest count readEntry accepts.
                val images = copy.imagePaths.take(500)
                out.writeInt(images.size)
                images.forEach { out.writeUTF(it) }
                out.writeInt(utf8.size)
                out.write(utf8)
            }
            if (!temporary.renameTo(target)) {
                throw IOException("Could not write photo route cache")
            }
        } finally {
            // After a successful rename the temporary name no longer exists, so this delete only
            // removes leftovers after a failure.
            temporary.delete()
        }
    }

    /** Rewrites each cached record whose protected-until time differs from [protectedUntilByPath] (absent paths count as 0). */
    fun updateProtectedUntil(protectedUntilByPath: Map<String, Long>) {
        for (file in cacheFileList()) {
            // Unreadable records are skipped.
            val record = readEntry(file, Language.fromCode(file.extension)) ?: continue
            // Example: a path missing from the map resets a stored 5000 to 0 and rewrites that
            // file.
            val protectedUntil = protectedUntilByPath[record.path] ?: 0L
            if (protectedUntil == record.copy.protectedUntil) {
                continue
            }
            try {
                writeEntry(record.path, record.language, record.copy.copy(protectedUntil = protectedUntil))
            } catch (e: IOException) {
                continue
            }
        }
    }

    /**
     * The path becomes 64 lowercase hex digits of SHA-256, giving a fixed-length name without
     * separators, and the language code becomes the extension.
     */
    fun fileFor(path: String, language: Language): File = File(directory,
        "route-${MessageDigest.getInstance("SHA-256").digest(path.encodeToByteArray()).joinToString("") {
            "%02x".format(it)
        }}.${language.code}")

    /** Deletes every saved route copy (ContactsLoader.reset). */
    fun clear() {
        for (file in cacheFileList()) file.delete()
    }

    private fun cacheFileList(): List<File> =
        (if (directory.isDirectory) directory.listFiles(CacheFileFilter(0))?.toList() else null) ?: emptyList()

    companion object {
        private const val SCHEMA_VERSION = 1
        private const val MAX_CONTENT_BYTES = 1_048_576

        fun readEntry(file: File, language: Language): RouteRecord? {
            if (!file.isFile) {
                return null
            }
            return try {
                DataInputStream(file.inputStream().buffered()).use { input ->
                    if (input.readInt() != SCHEMA_VERSION) {
                        throw IOException("Unknown photo route cache record")
                    }
                    val path = input.readUTF()
                    val savedAt = input.readLong()
                    val protectedUntil = input.readLong()
                    // The document takes the language stored in the record, while the RouteRecord
                    // keeps the caller's language.
                    val actualLanguage = Language.fromCode(input.readUTF())
                    val sourcePath = input.readUTF().takeIf { it.isNotEmpty() }
                    val etag = input.readUTF().takeIf { it.isNotEmpty() }
                    val lastModified = input.readUTF().takeIf { it.isNotEmpty() }
                    val imageCount = input.readInt()
                    if (imageCount !in 0..500) {
                        throw IOException("Invalid photo route image count")
                    }
                    val images = buildList(imageCount) { repeat(imageCount) { add(input.readUTF()) } }
                    val utf8Length = input.readInt()
                    if (utf8Length !in 1..MAX_CONTENT_BYTES) {
                        throw IOException("Invalid photo route cache entry")
                    }
                    val utf8 = ByteArray(utf8Length)
                    // readFully throws EOFException on a truncated file, which the catch turns
                    // into null.
                    input.readFully(utf8)
                    val document = Document(String(utf8, Charsets.UTF_8), actualLanguage)
                    RouteRecord(path, language, DraleVelCopy(
                        document, savedAt, protectedUntil, sourcePath, etag, lastModified, images))
                }
            } catch (e: IOException) {
                null
            }
        }
    }
}
