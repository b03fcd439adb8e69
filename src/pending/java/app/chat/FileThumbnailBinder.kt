/*
 * Adds one row per attachment to the panel's content layout, showing the file name and a delete
 * button, then loads any preview bitmap on the IO dispatcher.
 */
package app.chat

import app.booking6.ActionClickListener3
import app.update.VenueBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tickets.ChatPresentation

suspend fun ChatPanel.bindFileThumbnails(state: ChatPresentation) {
    state.attachments.forEach { file ->
        val item = VenueBinding.bind(
            inflater.inflate(R.layout.ui_order_row, binding.contentLayout, false)
                .also { binding.contentLayout.addView(it) }
        )
        item.header.text = file.source.name
        val desc = context.getString(R.string.delete_attachment_content_description)
        item.footer.contentDescription = desc
        item.footer.setOnClickListener(ActionClickListener3(this, 20, file))
        // Delete is enabled only when a load state exists and it is neither sending nor importing;
        // a null loadState disables it.
        item.footer.isEnabled = loadState.let { it != null && !it.sending && !it.importing }
        // Attachments without a preview file keep an empty image.
        file.previewFile?.let { bmp ->
            val loaded = withContext(Dispatchers.IO) { loadBitmap(bmp) }
            loaded?.let { item.container.setImageBitmap(it) }
        }
    }
}
