/*
 * Moves the page list one page back or forward on click, sharing the page counters with the other
 * listeners through IntRefs.
 */
package app.chat

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.DialogChatPdfViewerBinding
import kotlin.jvm.internal.Ref

internal class PageNavClickListener(
    private val current: Ref.IntRef,
    private val pages: Ref.IntRef,
    private val layoutManager: LinearLayoutManager,
    private val host: ChatPanel,
    private val binding: DialogChatPdfViewerBinding,
    private val direction: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A direction of 0 means previous; any other value means next.
        val newPage = current.element + if (direction == 0) -1 else 1
        // Moves out of range are ignored; for example, going back from page 0 gives -1, so nothing
        // happens.
        if (newPage in 0 until pages.element) {
            layoutManager.scrollToPositionWithOffset(newPage, 0)
            host.bindPageState(current, pages, binding, newPage)
        }
    }
}
