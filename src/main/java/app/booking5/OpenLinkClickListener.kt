/*
 * Handles the choice made in an attachment dialog. Choice 0 opens the attachment with a view
 * intent and any other choice shares it. When no activity can take the intent, a share intent is
 * tried next, and an error toast is shown only if that also fails.
 */
package app.booking5

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.chat.ChatAttachmentManager
import app.support.SupportChatAttachment
import kotlin.jvm.internal.Ref
import place.psycho.prototype.R

internal class OpenLinkClickListener(
    private val host: BookingHostFragment,
    private val uri: Uri,
    private val item: SupportChatAttachment,
    private val handled: Ref.BooleanRef,
    private val context: Context,
) : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        i: Int,
    ) {
        try {
            val intent: Intent =
                if (i == 0) {
                    ChatAttachmentManager.createViewIntent(uri, item.mimeType)
                } else {
                    ChatAttachmentManager.createShareIntent(uri, item.mimeType)
                }
            host.startActivity(intent)
            // handled is a shared reference, so the code that created the dialog can check
            // afterwards whether an activity was started.
            handled.element = true
        } catch (notFound: ActivityNotFoundException) {
            // Fall back to sharing when nothing can open the attachment
            try {
                val share = ChatAttachmentManager.createShareIntent(uri, item.mimeType)
                host.startActivity(share)
                handled.element = true
            } catch (ignored: ActivityNotFoundException) {
                // This toast is the only feedback when both attempts fail, and handled stays
                // false.
                android.widget.Toast
                    .makeText(
                        context,
                        R.string.chat_attachment_error,
                        android.widget.Toast.LENGTH_SHORT,
                    ).show()
            }
        }
    }
}
