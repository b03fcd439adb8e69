/*
 * Shows a PDF as a vertical list with one item per page, and sizes each page slot before its
 * bitmap exists. The first page comes in already rendered and is shown directly. Every other bind
 * launches a coroutine in the given scope that calls the renderer under a shared mutex, so only
 * one render runs at a time. A render that returns null reports its position through the retry
 * callback. Binding and recycling both cancel the holder's previous job, so a late result cannot
 * land on a reused view.
 */
package app.chat

import place.psycho.prototype.R

import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.api.ChatActionFunction
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class PdfPageAdapter(
    initialPage: ChatPdfPage,
    private val scope: CoroutineScope,
    private val renderer: suspend (Int) -> ChatPdfPage?,
    private val onRetry: ChatActionFunction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val pageCount = initialPage.pageCount
    private val pageWidth = initialPage.bitmap.width
    internal val pageAspect = initialPage.bitmap.height.toFloat() / initialPage.bitmap.width
    /**
     * Height-to-width ratio for each position; a position with no entry falls back to pageAspect.
     */
    @JvmField internal val pageHeights = LinkedHashMap<Int, Float>()
    private val mutex = Mutex()
    // The first page arrives already rendered and is shown once without going through the renderer.
    private var pendingPage: ChatPdfPage? = initialPage

    override fun getItemCount() = pageCount

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A 4 dp bottom gap, for example 11 px at density 2.75.
        val gap = (4 * group.resources.displayMetrics.density).roundToInt()
        // Before the list is laid out its inner width is 0 or less, so the first page's bitmap
        // width is used instead.
        val width = (group.width - group.paddingLeft - group.paddingRight).takeIf { it > 0 } ?: pageWidth
        val view = ImageView(group.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.WHITE)
        }
        val container = FrameLayout(group.context).apply {
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            setPadding(0, 0, 0, gap)
            // The image starts 1 px tall; onBindViewHolder sets its real height.
            addView(view, FrameLayout.LayoutParams(MATCH_PARENT, 1))
        }
        return AttachmentViewHolder(this, container, view, width)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val attachmentHolder = holder as AttachmentViewHolder
        attachmentHolder.job?.cancel()
        attachmentHolder.touchListener.reset()
        attachmentHolder.image.setImageDrawable(null)
        attachmentHolder.image.contentDescription = attachmentHolder.image.context.getString(R.string.content_pdf_page, position + 1, pageCount)
        val height = pageHeights[position] ?: pageAspect
        // For example, a 1080 px wide slot with ratio 1.414 gets 1527 px; the height is never
        // below 1 px.
        val targetHeight = (attachmentHolder.maxWidth * height).roundToInt().coerceAtLeast(1)
        attachmentHolder.image.updateLayoutParams { this.height = targetHeight }
        // Position 0 uses the preloaded page only once; later rebinds of position 0 go through the
        // renderer.
        val page = if (position == 0) pendingPage.also { pendingPage = null } else null
        if (page != null) {
            attachmentHolder.bindImage(page, position)
            return
        }
        attachmentHolder.job = scope.launch {
            val loaded = mutex.withLock { renderer(position) }
            if (loaded != null) {
                attachmentHolder.bindImage(loaded, position)
            } else {
                onRetry(position)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val attachmentHolder = holder as AttachmentViewHolder
        attachmentHolder.job?.cancel()
        attachmentHolder.touchListener.reset()
        attachmentHolder.image.setImageDrawable(null)
    }
}
