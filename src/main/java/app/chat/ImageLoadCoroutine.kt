/*
 * Loads one holder's previews in order on the main thread, while the adapter's shared mutex keeps
 * loads from different holders from overlapping.
 */
package app.chat

import android.view.View.VISIBLE
import androidx.core.view.isVisible
import kotlinx.coroutines.sync.withLock

// Loads the previews of the holder's attachments that are not shown yet, one at a time
internal suspend fun MessageAdapter2.loadImages(holder: MessageAdapter2.ChatViewHolder) {
    for ((file, preview) in holder.items) {
        if (!preview.isVisible && (file.hasPreview || file.mimeType.startsWith("image/"))) {
            // A null bitmap leaves the preview hidden, so the next pass tries it again.
            val bitmap = mutex.withLock { loader(file) }
            if (bitmap != null) {
                preview.setImageBitmap(bitmap)
                preview.visibility = VISIBLE
            }
        }
    }
}
