/*
 * The chat screen as its binder keeps it: views, context and scope, the list's header adapter,
 * layout manager and message adapter, the rating row, the UI last bound, the attachments shown as
 * chips and the job that draws them, and the dialogs it tracks. restoreScroll puts the list back
 * after the adapter applied new items: at the end, or with the anchor message at its offset.
 */
package app.screens

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import app.kinds.KindSwitchBinding
import app.persistence.CacheFiles
import app.uimodels.ChatUi
import app.uimodels.MessageItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ChatScreen(
    val binding: ChatBinding,
    val context: Context,
    val scope: CoroutineScope,
    val header: ListAdapter<*, *>,
    val layoutManager: LinearLayoutManager,
    val adapter: ListAdapter<MessageItem, *>,
    val rating: KindSwitchBinding,
) {
    var lastUi: ChatUi? = null
    /** The newest message the list was last scrolled to (TicketAction 0), so the same one scrolls once. */
    var lastId: Long? = null
    var dialogToClose: Dialog? = null
    var errorDialog: AlertDialog? = null
    var attachments: List<Any?>? = null
    var attachmentJob: Job? = null

    /** One chip per attached file, named by the file's name. */
    fun showAttachments(ui: ChatUi) {
        val row = binding.attachmentRow
        for (attachment in ui.attachments) {
            val chip = TextView(context)
            chip.text = (attachment as CacheFiles).primaryFile.name
            chip.isEnabled = !ui.sending && !ui.attaching
            row.addView(chip)
        }
    }

    /**
     * Scrolls to the last item, or puts the anchor message (index among the messages, below the
     * header rows) at offset pixels from the top; a missing anchor leaves the list alone.
     */
    fun restoreScroll(toEnd: Boolean, ui: ChatUi, headerCount: Int, anchorIndex: Int, offset: Int) {
        if (toEnd) {
            val last = headerCount + ui.items.size - 1
            if (last >= 0) layoutManager.scrollToPosition(last)
        } else if (anchorIndex >= 0) {
            layoutManager.scrollToPositionWithOffset(headerCount + anchorIndex, offset)
        }
    }
}
