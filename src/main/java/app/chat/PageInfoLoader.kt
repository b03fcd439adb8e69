/*
 * Opens the file through fileControl, hides the progress bar, and then shows either the error
 * button or the page indicator and page list.
 */
package app.chat

import android.view.View
import app.api.ChatActionFunction
import app.databinding.DialogChatPdfViewerBinding
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal suspend fun loadPageInfo(
    fileControl: suspend (Int) -> ChatPdfPage?,
    binding: DialogChatPdfViewerBinding,
    pages: Ref.IntRef,
    repo: CoroutineScope,
    current: Ref.IntRef,
    owner: ChatPanel
) {
    val pdf = fileControl(0)
    binding.progressBar.visibility = View.GONE
    // A null result is treated as a failure to open.
    if (pdf == null) {
        binding.chatPdfOpenExternally.visibility = View.VISIBLE
    } else {
        // Stored in the shared ref that the scroll and navigation listeners read.
        pages.element = pdf.pageCount
        binding.indicator.visibility = View.VISIBLE
        // The previous and next buttons appear only for files with more than one page.
        binding.prev.visibility = if (pages.element > 1) View.VISIBLE else View.GONE
        binding.next.visibility = if (pages.element > 1) View.VISIBLE else View.GONE
        // The page state is bound to page 0 before the adapter is attached.
        owner.bindPageState(current, pages, binding, 0)
        binding.pages.adapter = PdfPageAdapter(pdf, repo, fileControl, ChatActionFunction(18, binding))
    }
}

/** loadPageInfo as the PDF viewer's launch block (AttachmentPreviewTask), in the viewer's scope. */
class PageInfoLoader(
    private val fileControl: suspend (Int) -> ChatPdfPage?,
    private val binding: DialogChatPdfViewerBinding,
    private val pages: Ref.IntRef,
    private val repo: CoroutineScope,
    private val current: Ref.IntRef,
    private val owner: ChatPanel,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadPageInfo(fileControl, binding, pages, repo, current, owner)
}
