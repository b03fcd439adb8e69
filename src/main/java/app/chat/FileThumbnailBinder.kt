/*
 * Adds one row per attachment to the panel's content layout, showing the file name and a delete
 * button, then loads any preview bitmap on the IO dispatcher.
 */
package app.chat

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.booking6.ActionClickListener3
import app.update.VenueBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import place.psycho.prototype.R
import tickets.ChatPresentation

suspend fun ChatPanel.bindFileThumbnails(state: ChatPresentation) {
    state.attachments.forEach { file ->
        val item = VenueBinding.bind(
            inflater.inflate(R.layout.ui_order_row, binding.attachmentRow, false)
                .also { binding.attachmentRow.addView(it) }
        )
        (item.header as TextView).text = file.lock.fileName
        val desc = context.getString(R.string.delete_attachment_content_description)
        val footer = item.footer as ImageButton
        footer.contentDescription = desc
        footer.setOnClickListener(ActionClickListener3(this, 20, file))
        // Delete is enabled only when a load state exists and it is neither sending nor importing;
        // a null loadState disables it.
        footer.isEnabled = this.state.let { it != null && !it.sending && !it.importing }
        // Attachments without a preview file keep an empty image.
        file.backupFile?.let { bmp ->
            val loaded = withContext(Dispatchers.IO, LoadFileThumbnailTask(bmp, null) as suspend kotlinx.coroutines.CoroutineScope.() -> android.graphics.Bitmap?)
            loaded?.let { (item.container as ImageView).setImageBitmap(it) }
        }
    }
}
