/*
 * Copies photos from content URIs into a private cache folder, wraps each one in a TempFileHandle
 * for a ticket, and creates target files for camera captures. The constructor clears that folder.
 * copyPhotos streams each source under a size cap, checks its leading bytes and the attachment
 * rules, and may re-encode large images through compressImage. On any failure it deletes the
 * current file and closes the handles already made.
 */
package app.chat

import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import app.persistence.TempFileHandle
import app.reader.CardReadError
import app.reader.CardReadException
import common.AttachmentRules
import kotlin.jvm.internal.l_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

internal class TicketPhotoStore(@JvmField val context: Context) {

    private val resolver = context.contentResolver

    private val photoDir = File(context.cacheDir, "ticket-photos")

    private val cameraDir = File(photoDir, "camera")

    init {
        // listFiles returns null before the folder exists, so a first run deletes nothing; the
        // camera subfolder is removed along with everything else.
        photoDir.listFiles()?.forEach(File::deleteRecursively)
    }

    /**
     * Creates a temporary JPEG in the camera directory and returns it together with a content
     * URI shared through the `ticket-files` provider.
     */
    fun newCameraCapture(): UriPermissionGuard {
        val directory = cameraDir
        if (!directory.isDirectory && !directory.mkdirs()) throw IOException("Missing camera directory")
        val file = File.createTempFile("camera-", ".jpg", directory)
        return try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.ticket-files", file)
            UriPermissionGuard(this, uri, file)
        } catch (error: IllegalArgumentException) {
            file.delete()
            throw IOException(error)
        }
    }

    suspend fun copyPhotos(
        uris: List<Uri>,
        limit: Int,
        send: Boolean,
    ): List<TempFileHandle> {
        // Declared outside withContext so the outer catch can close every handle built before a
        // failure.
        val handles = ArrayList<TempFileHandle>()
        try {
            return withContext(Dispatchers.IO) {
                // A limit of zero yields an empty list, and a single non-content URI rejects the
                // whole batch.
                uris.take(limit).forEach { source ->
                    if (source.scheme != "content") throw CardReadException(CardReadError.INVALID_MEDIA)
                    val photoDir = photoDir
                    if (!photoDir.isDirectory && !photoDir.mkdirs()) throw IOException("Missing ticket photo directory")
                    val name = resolver.query(
                        source,
                        arrayOf(OpenableColumns.DISPLAY_NAME),
                        null,
                        null,
                        null,
                    )?.use { if (it.moveToFirst()) it.getString(0) else null }
                    val file = File.createTempFile("ticket-", ".upload", photoDir)
                    try {
                        // With `send`, larger files are accepted and big images are re-encoded below.
                        val cap = if (send) 25_165_824 else 5_242_880
                        // The cap check runs before each write, so the file never grows past the
                        // cap. For example, with send off, a 6,000,000-byte photo fails once the
                        // count passes 5,242,880.
                        var copied = 0
                        val bytes = (resolver.openInputStream(source) ?: throw IOException("No ticket photo")).use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                while (true) {
                                    coroutineContext.ensureActive()
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    copied += read
                                    if (copied > cap) throw CardReadException(CardReadError.INVALID_MEDIA)
                                    output.write(buffer, 0, read)
                                }
                            }
                            copied
                        }
                        // Loops because one read may return fewer than 32 bytes; a short file
                        // gives a shorter array.
                        val head = file.inputStream().use { stream ->
                            val buf = ByteArray(32)
                            var n = 0
                            while (n < buf.size) {
                                val r = stream.read(buf, n, buf.size - n)
                                if (r <= 0) break
                                n += r
                            }
                            buf.copyOf(n)
                        }
                        // A null result from l_2.N rejects the file; otherwise the result is used
                        // as the MIME type from here on.
                        var mime = l_2.N(head)
                            ?: throw CardReadException(CardReadError.INVALID_MEDIA)
                        // For example, with send on, a 10,000,000-byte image stays under
                        // 25,165,824, exceeds 5,242,880, and is rewritten as JPEG in place.
                        if (send && bytes > 5_242_880 && mime.startsWith("image/")) {
                            compressImage(file)
                            mime = "image/jpeg"
                        }
                        // Measured after any re-encoding, so checkAttachment judges the file as it
                        // will be uploaded.
                        val size = file.length().toInt()
                        if (AttachmentRules.check(size, mime) != null) {
                            throw CardReadException(CardReadError.INVALID_MEDIA)
                        }
                        handles.add(TempFileHandle(name.orEmpty(), file, mime, size))
                    } catch (error: Exception) {
                        file.delete()
                        throw error
                    }
                }
                handles.toList()
            }
        } catch (error: Exception) {
            // Releases the files of URIs that succeeded before the failure, then rethrows the same
            // error.
            handles.forEach(TempFileHandle::close)
            throw error
        }
    }

    private companion object {
        /**
         * Decodes through decodeScaled(1_600), applies the EXIF orientation and overwrites the
         * file as JPEG at quality 88. EXIF is read before the output stream truncates the file,
         * and an unreadable tag counts as normal orientation.
         */
        fun compressImage(file: File) {
            val bitmap = file.decodeScaled(1_600)
                ?: throw CardReadException(CardReadError.INVALID_MEDIA)
            val orientation = try {
                ExifInterface(file.path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )
            } catch (error: IOException) {
                ExifInterface.ORIENTATION_NORMAL
            }
            try {
                val rotated = bitmap.rotate(orientation)
                try {
                    val wrote = file.outputStream().use {
                        rotated.compress(Bitmap.CompressFormat.JPEG, 88, it)
                    }
                    if (!wrote) throw CardReadException(CardReadError.INVALID_MEDIA)
                } finally {
                    // rotate may return the same bitmap, so only a distinct one is recycled here;
                    // the original is recycled in the outer finally.
                    if (rotated != bitmap) rotated.recycle()
                }
            } finally {
                bitmap.recycle()
            }
        }

    }
}
