/*
 * Renders one PDF page through the render service into a temporary file and reads it back as a
 * ChatPdfPage. It returns null on I/O or remote failure.
 */
package app.chat

import android.os.ParcelFileDescriptor
import android.os.RemoteException
import app.helpers.AnalyticsTracker
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun renderPageThumbnail(sourceFile: File, client: AnalyticsTracker, pageIndex: Int, scale: Int): ChatPdfPage? {
    return try {
        val destinationFile = File.createTempFile("chat-pdf-", ".pixels", sourceFile.parentFile)
        try {
            ParcelFileDescriptor.open(sourceFile, ParcelFileDescriptor.MODE_READ_ONLY).use { source ->
                FileInputStream(destinationFile).use { destinationReader ->
                    ParcelFileDescriptor.open(destinationFile, ParcelFileDescriptor.MODE_WRITE_ONLY).use { destinationWriter ->
                        // From here on the temp file is only reached through the open handles.
                        destinationFile.delete()
                        // The service call, including binding, runs on the main dispatcher, and is
                        // not redispatched when the caller is already there.
                        val bundle = withContext(Dispatchers.Main.immediate) {
                            renderServiceCall(client, pageIndex, scale, source, destinationWriter)
                        }
                        bundle?.let { client.pageFromBundle(destinationReader, it, pageIndex) }
                    }
                }
            }
        } finally {
            // Also removes the file when opening a handle fails before the inner delete is
            // reached.
            destinationFile.delete()
        }
    } catch (_: IOException) {
        null
    } catch (_: RemoteException) {
        null
    }
}
