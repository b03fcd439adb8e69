/*
 * Copies chat attachments into cache directories and hands them out through content URIs.
 * importAttachments reads picked content URIs into the upload cache, enforcing count, size, name
 * and type limits, and makes JPEG previews for images through createPreview and decodeOriented.
 * copyAttachment copies a downloaded file into its own share directory, returns a URI for it, and
 * schedules a main-thread task that revokes read access and deletes the copy. pendingRevokes links
 * these tasks to clearDirectories and cancelPendingRevoke, so cleanup can run early.
 */
package app.chat

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.media.ExifInterface
import app.persistence.CacheFiles
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.AttachmentInfo
import app.sequence.ActionHolder
import app.support.FileNameValidator
import app.support.SupportChatAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import n.FileUriProvider
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID

/** Copies chat attachments into app cache directories and exposes them through content URIs. */
class ChatAttachmentManager(private val context: Context) {
    /**
     * Used for MIME lookups, display-name queries and stream reads on imported URIs.
     */
    private val resolver = context.contentResolver
    private val uploadDir = File(context.cacheDir, "support-chat/uploads")
    @JvmField internal val downloadDir = File(context.cacheDir, "support-chat/downloads")
    /**
     * Holds one randomly named subdirectory per shared copy, so two attachments with the same name
     * never collide.
     */
    private val shareDir = File(context.cacheDir, "support-chat/share")
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Scheduled revoke tasks keyed by the URI they were issued for, so they can be removed from
     * the handler or run early.
     */
    private val pendingRevokes = mutableMapOf<Uri, Runnable>()

    /**
     * Runs on construction, so files left from an earlier instance are removed before any new
     * import or copy.
     */
    init { clearDirectories() }

    fun clearDirectories() {
        uploadDir.deleteRecursively()
        downloadDir.deleteRecursively()
        // Unposts every scheduled revoke before clearing the map. The loop below revokes and
        // deletes the share copies directly instead.
        pendingRevokes.values.forEach(mainHandler::removeCallbacks)
        pendingRevokes.clear()
        shareDir.listFiles()?.forEach { dir ->
            dir.listFiles()?.forEach { file ->
                context.revokeUriPermission(
                    FileUriProvider.forAuthority(context, "${context.packageName}.chat-files").uriForFile(file),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            dir.deleteRecursively()
        }
    }

    /**
     * Unposts the URI's scheduled revoke and runs it at once, which revokes read access and
     * deletes its share directory. Unknown URIs are ignored.
     */
    fun cancelPendingRevoke(uri: Uri) { pendingRevokes[uri]?.let { mainHandler.removeCallbacks(it); it.run() } }

    @Throws(IOException::class)
    fun createPreview(file: File): File? {
        // Decodes with the longer side cut to about 560 pixels. An undecodable file gives no
        // preview.
        val source = decodeOriented(file, 560) ?: return null
        val preview = File.createTempFile("chat-", ".preview", uploadDir)
        return try {
            try {
                // Tries lower JPEG qualities in turn and keeps the first result between 1 and
                // 131072 bytes. If none fits, the file is deleted and null is returned.
                for (quality in listOf(82, 64, 45)) {
                    if (preview.outputStream().use { source.compress(Bitmap.CompressFormat.JPEG, quality, it) } &&
                        preview.length() in 1L..131072L
                    ) return preview
                }
                preview.delete()
            } catch (error: IOException) {
                preview.delete(); throw error
            }
            null
        } finally {
            // The decoded bitmap is recycled on every path, including when an exception is
            // rethrown.
            source.recycle()
        }
    }

    /** Copies a downloaded chat attachment into its own share directory and returns a content URI for it. */
    suspend fun copyAttachment(attachment: SupportChatAttachment, downloadName: String): Uri {
        // Each copy gets a fresh UUID directory, so the attachment keeps its own name as the file
        // name.
        val parent = File(shareDir, UUID.randomUUID().toString())
        val uri = try {
            withContext(Dispatchers.IO) {
                val source = File(downloadDir, downloadName)
                if (!FileNameValidator.isAllowedFileName(attachment.name) || !source.isFile)
                    throw IOException("Missing chat attachment")
                if (!parent.isDirectory && !parent.mkdirs()) throw IOException("Missing attachment directory")
                val target = File(parent, attachment.name)
                source.copyTo(target)
                // A cancellation after the copy throws here, and the catch below removes the
                // half-made directory.
                currentCoroutineContext().ensureActive()
                FileUriProvider.forAuthority(context, "${context.packageName}.chat-files").uriForFile(target)
            }
        } catch (error: Exception) {
            // Any failure, cancellation included, deletes the UUID directory before rethrowing, so
            // no orphaned copy stays behind.
            parent.deleteRecursively(); throw error
        }
        val revoke = Runnable { pendingRevokes.remove(uri); context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION); parent.deleteRecursively() }
        pendingRevokes[uri] = revoke
        // After 600000 ms the task revokes read access and deletes the copy, unless
        // clearDirectories or cancelPendingRevoke acts first.
        mainHandler.postDelayed(revoke, 600000L)
        return uri
    }

    /** The shared copy of a downloaded attachment (AttachmentPreviewTask's chooser): copyAttachment's URI. */
    suspend fun createViewIntentUri(attachment: SupportChatAttachment, downloadName: String): Uri = copyAttachment(attachment, downloadName)

    /** Copies content URIs into the upload cache while enforcing type and size limits. */
    suspend fun importAttachments(
        uris: List<Uri>,
        maxCount: Int,
        maxBytes: Int,
        isPhoto: Boolean,
    ): List<CacheFiles> {
        // The count is checked before any file is touched.
        if (uris.size > maxCount) throw CardReadException(CardReadError.INVALID_MEDIA)
        val imported = mutableListOf<CacheFiles>()
        return try {
            withContext(Dispatchers.IO) {
                if (!uploadDir.isDirectory && !uploadDir.mkdirs()) throw IOException("Missing attachment directory")
                var remainingBytes = maxBytes
                uris.forEach { uri ->
                    val mediaBudget = minOf(8388608, remainingBytes).coerceAtLeast(0)
                    if (uri.scheme != ContentResolver.SCHEME_CONTENT) throw CardReadException(CardReadError.INVALID_MEDIA)
                    val mime = resolver.getType(uri)
                    val display = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                        if (it.moveToFirst()) it.getString(0) else null
                    }
                    // Photos always get the name photo.jpg. Other files use the provider's display
                    // name, or "attachment." plus the extension mapped from the MIME type, which
                    // is empty when unknown. Either way the name must pass the validator.
                    val displayName = if (isPhoto) "photo.jpg"
                        else display ?: "attachment.${mime?.let(MimeTypeMap.getSingleton()::getExtensionFromMimeType).orEmpty()}"
                    if (!FileNameValidator.isAllowedFileName(displayName)) throw CardReadException(CardReadError.INVALID_MEDIA)

                    val inferred = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(displayName.substringAfterLast('.', displayName).lowercase(Locale.ROOT))
                    // Generic declared types skip the check. A mismatch is rejected only when one
                    // side is image, audio or video. So "x.jpg" declared as application/pdf fails,
                    // while "x.txt" declared as application/json passes.
                    if (inferred != null && mime != null && mime != "*/*" && mime != "application/octet-stream") {
                        val mediaGroups = setOf("image", "audio", "video")
                        val actualGroup = inferred.substringBefore('/', inferred)
                        val declaredGroup = mime.substringBefore('/', mime)
                        if (actualGroup != declaredGroup && (actualGroup in mediaGroups || declaredGroup in mediaGroups)) {
                            throw CardReadException(CardReadError.INVALID_MEDIA)
                        }
                    }

                    val localFile = File.createTempFile("chat-", ".upload", uploadDir)
                    var localPreview: File? = null
                    try {
                        var total = 0
                        resolver.openInputStream(uri)?.use { input ->
                            localFile.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    // Checking for cancellation on every 8192-byte chunk lets a
                                    // cancelled import stop mid-file and go through the cleanup
                                    // below.
                                    currentCoroutineContext().ensureActive()
                                    val count = input.read(buffer)
                                    if (count < 0) break
                                    total += count
                                    // The limit is checked before writing, so the local file never
                                    // grows past the budget.
                                    if (total > mediaBudget) throw CardReadException(CardReadError.INVALID_MEDIA)
                                    output.write(buffer, 0, count)
                                }
                            }
                        } ?: throw IOException("No chat attachment")
                        // Empty streams are rejected.
                        if (total == 0) throw CardReadException(CardReadError.INVALID_MEDIA)

                        // A preview is attempted when either the inferred or the declared type is
                        // an image. A null preview is allowed.
                        if (inferred?.startsWith("image/") == true || mime?.startsWith("image/") == true) {
                            localPreview = createPreview(localFile)
                        }
                        // The declared type wins over the one the name suggests; with neither
                        // known the file goes as generic bytes.
                        imported += CacheFiles(
                            AttachmentInfo(mime ?: inferred ?: "application/octet-stream", total, displayName, localFile.name),
                            localFile,
                            localPreview,
                        )
                        // Only bytes actually read are charged against the shared budget.
                        remainingBytes -= imported.last().lock.size
                    } catch (error: Exception) {
                        // Removes the current file's upload and preview before rethrowing. The
                        // outer catch then removes every file already imported.
                        localFile.delete(); localPreview?.delete(); throw error
                    }
                }
                imported.toList()
            }
        } catch (error: Exception) {
            // All-or-nothing: on any failure, every earlier file in the batch is deleted too.
            imported.forEach(CacheFiles::deleteFiles)
            throw error
        }
    }

    companion object {
        fun decodeSampled(file: File, maxSize: Int): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            var sample = 1
            // The sample size doubles until the longer side divided by it fits. For a 4000x3000
            // image and a limit of 560, this gives 4000, 2000, 1000, then 500, so the sample is 8.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSize) sample *= 2
            return BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
        }

        /** Decodes a downsampled bitmap of the file and turns it upright by the file's EXIF orientation. */
        fun decodeOriented(file: File, maxSize: Int): Bitmap? = decodeSampled(file, maxSize)?.let { source ->
            val transform = ActionHolder<ExifInterface>(13, file).invoke()
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // The undoubled bitmap is recycled only when the transform returned a different
            // bitmap.
            source.rotate(transform).also { if (it !== source) source.recycle() }
        }

        /** Builds a chooser for sending the attachment with read access granted. */
        fun createShareIntent(uri: Uri, mime: String) = Intent(Intent.ACTION_SEND).apply {
            // The URI goes into the clip data as well as the extra, so the read-grant flag covers
            // it.
            clipData = ClipData.newRawUri("support-chat-attachment", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setType(mime)
            putExtra(Intent.EXTRA_STREAM, uri)
        }.let { Intent.createChooser(it, null) }

        /** Builds a view intent for the attachment with read access granted. */
        fun createViewIntent(uri: Uri, mime: String) = Intent(Intent.ACTION_VIEW).apply {
            // As with sharing, the clip data carries the URI that the read-grant flag applies to.
            clipData = ClipData.newRawUri("support-chat-attachment", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, mime)
        }
    }
}
