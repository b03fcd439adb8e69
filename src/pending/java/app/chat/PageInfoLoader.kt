/*
 * Opens the file through fileControl, hides the progress bar, and then shows either the error
 * button or the page indicator and page list.
 */
package app.chat

import android.view.View
import app.billing2.BindingHolder
import app.booking5.ReadFileCoroutine
import app.queue.ItemQueue
import kotlin.jvm.internal.Ref

suspend fun loadPageInfo(
    fileControl: ReadFileCoroutine,
    binding: BindingHolder,
    pages: Ref.IntRef,
    repo: ItemQueue,
    current: Ref.IntRef,
    owner: ChatPanel
) {
    val pdf = fileControl(0)
    binding.progressBar.visibility = View.GONE
    // A null result is treated as a failure to open.
    if (pdf == null) {
        binding.errorButton.visibility = View.VISIBLE
    } else {
        // Stored in the shared ref that the scroll and navigation listeners read.
        pages.element = pdf.pageCount
        binding.pageIndicator.visibility = View.VISIBLE
        // The previous and next buttons appear only for files with more than one page.
        binding.previousButton.visibility = if (pages.element > 1) View.VISIBLE else View.GONE
        binding.nextButton.visibility = if (pages.element > 1) View.VISIBLE else View.GONE
        // The page state is bound to page 0 before the adapter is attached.
        owner.bindPageState(current, pages, binding, 0)
        binding.pageList.adapter = PdfPageAdapter(pdf, repo, fileControl, ChatActionFunction(18, binding))
    }
}
