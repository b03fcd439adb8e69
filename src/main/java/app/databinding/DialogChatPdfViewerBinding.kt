/*
 * The views of the chat's PDF viewer (layout dialog_chat_pdf_viewer): the file name header with
 * close, share and download buttons, the list of rendered pages, and the floating indicator with
 * previous/next buttons and the page count, and the button that offers another app once a page
 * fails to render. bind looks each one up and names the first missing id.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import place.psycho.prototype.R

class DialogChatPdfViewerBinding(
    @JvmField val root: LinearLayout,
    @JvmField val close: ImageButton,
    @JvmField val header: TextView,
    @JvmField val share: ImageButton,
    @JvmField val download: ImageButton,
    @JvmField val pages: RecyclerView,
    @JvmField val indicator: LinearLayout,
    @JvmField val prev: ImageButton,
    @JvmField val pageCountText: TextView,
    @JvmField val next: ImageButton,
    @JvmField val chatPdfOpenExternally: Button,
) {
    /** The spinner shown while the file opens (PageInfoLoader hides it). */
    @JvmField val progressBar: ProgressBar = root.requireViewById(R.id.pdf_progress)

    companion object {
        @JvmStatic
        fun bind(root: View): DialogChatPdfViewerBinding {
            fun <T : View> find(id: Int): T = root.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return DialogChatPdfViewerBinding(
                root as LinearLayout,
                find(R.id.pdf_close),
                find(R.id.pdf_header),
                find(R.id.pdf_share),
                find(R.id.pdf_download),
                find(R.id.pdf_pages),
                find(R.id.pdf_indicator),
                find(R.id.pdf_prev),
                find(R.id.pdf_page_count),
                find(R.id.pdf_next),
                find(R.id.chat_pdf_open_externally),
            )
        }
    }
}
