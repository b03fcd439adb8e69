/*
 * The attachment chooser's rows (AttachmentPreviewTask, for a file no viewer here shows): 0 opens
 * the shared copy at uri in the app for its type, 1 shares it; once an app has it, the copy stays
 * readable until its revoke runs (shared marks it for ChooserDismissListener).
 */
package app.booking5

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import app.chat.ChatAttachmentManager
import app.support.SupportChatAttachment
import kotlin.jvm.internal.Ref

class ChooserListener(
    private val fragment: BookingHostFragment,
    private val uri: Uri,
    private val item: SupportChatAttachment,
    private val shared: Ref.BooleanRef,
    private val context: Context,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = if (which == 0) ChatAttachmentManager.createViewIntent(uri, item.mimeType)
        else ChatAttachmentManager.createShareIntent(uri, item.mimeType)
        try {
            context.startActivity(intent)
            shared.element = true
        } catch (e: android.content.ActivityNotFoundException) {
            android.widget.Toast.makeText(context, place.psycho.prototype.R.string.error_share_file, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
