/*
 * The attachment chooser closed (AttachmentPreviewTask, kind 0): unless one of its rows handed the
 * copy at uri to an app, the copy's read access is revoked and the copy deleted at once.
 */
package app.booking5

import android.content.DialogInterface
import android.net.Uri
import kotlin.jvm.internal.Ref

class ChooserDismissListener(
    private val shared: Ref.BooleanRef,
    private val fragment: BookingHostFragment,
    private val uri: Uri,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (!shared.element) fragment.viewModel.chatAttachmentManager.cancelPendingRevoke(uri)
    }
}
