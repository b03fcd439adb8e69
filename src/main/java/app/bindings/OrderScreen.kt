/*
 * The room-problem (order) screen as its binder keeps it: views, context, inflater and scope, the
 * last UI bound, and one OptionRow per problem option. showPhotos fills an option's photo strip
 * with thumbnails, each with a remove button.
 */
package app.bindings

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import app.persistence.TempFileHandle
import app.screens.OptionRow
import app.widgets.StatusBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class OrderScreen(
    val binding: OrderBinding,
    val context: Context,
    val inflater: LayoutInflater,
    val scope: CoroutineScope,
    /** Removes a photo (option key, photo) from the draft. */
    val onRemovePhoto: (String, TempFileHandle) -> Unit,
) {
    var lastUi: Any? = null
    var rows: List<OptionRow> = emptyList()

    /** Cancels every row's photo job and forgets the rows. */
    fun clearRows() {
        for (row in rows) row.cancelPhotos()
        rows = emptyList()
    }

    /**
     * Adds one thumbnail per photo to the row's strip; files are decoded off the main thread. The
     * remove buttons follow busy.
     */
    suspend fun showPhotos(photos: List<TempFileHandle>, row: OptionRow, busy: Boolean) {
        val strip = row.binding.photosRow as ViewGroup
        val size = (72 * context.resources.displayMetrics.density).toInt()
        for (photo in photos) {
            val path = photo.file.path
            val bitmap = withContext(Dispatchers.IO) {
                val options = BitmapFactory.Options().apply { inSampleSize = 4 }
                if (File(path).exists()) BitmapFactory.decodeFile(path, options) else null
            }
            val cell = LinearLayout(context)
            cell.orientation = LinearLayout.VERTICAL
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            if (bitmap != null) image.setImageBitmap(bitmap)
            val remove = ImageButton(context)
            remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            remove.isEnabled = !busy
            remove.contentDescription = context.getString(android.R.string.cancel)
            remove.setOnClickListener { onRemovePhoto(row.key, photo) }
            cell.addView(image, LinearLayout.LayoutParams(size, size))
            cell.addView(remove)
            StatusBinding(cell, image, remove)
            strip.addView(cell)
        }
    }
}
