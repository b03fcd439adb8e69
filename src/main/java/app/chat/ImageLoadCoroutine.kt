/*
 * Loads one holder's previews in order on the main thread, while the adapter's shared mutex keeps
 * loads from different holders from overlapping.
 */
package app.chat

import android.view.View.VISIBLE
import androidx.core.view.isVisible
import kotlinx.coroutines.sync.withLock

// Loads the previews of the holder's attachments that are not shown yet, one at a time
internal suspend fun MessageAdapter2.loadImages(holder: MessageAdapter2.ChatViewHolder) = loadImages(holder.items)

// The same load over attachments paired with their preview views (the Kotlin and the Java holder's).
internal suspend fun MessageAdapter2.loadImages(items: List<Pair<app.support.SupportChatAttachment, android.widget.ImageView>>) {
    for ((file, preview) in items) {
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

/**
 * The preview load that the Java row holder ([ItemViewHolder]) launches on the adapter's scope: the
 * same one-at-a-time load as [loadImages], over that holder's attachments paired with their
 * preview views.
 */
internal class ImageLoadCoroutine(
    private val holder: ItemViewHolder,
    private val adapter: MessageAdapter2,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        adapter.loadImages(holder.items as List<Pair<app.support.SupportChatAttachment, android.widget.ImageView>>)
}
