/*
 * Decodes a ticket attachment's file into a bitmap on the IO dispatcher and shows it in the
 * target's container.
 */
package app.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.update.VenueBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tickets.TicketAttachment

/** A picked file's (or its preview's) bitmap, null when it can't be decoded; the attachment rows' loader. */
internal fun loadBitmap(file: java.io.File): Bitmap? = BitmapFactory.decodeFile(file.path)

internal class FileBitmapLoader(
    private val fileSource: TicketAttachment,
    private val imageTarget: VenueBinding,
) {
    suspend operator fun invoke() {
        val file = fileSource.source.file
        val bitmap: Bitmap? = withContext(Dispatchers.IO) { loadBitmap(file) }
        // A file that cannot be decoded yields null and leaves the image unchanged; the cast
        // requires the container to be an ImageView.
        if (bitmap != null) (imageTarget.container as ImageView).setImageBitmap(bitmap)
    }
}
