/*
 * Tears down a list dialog when it closes. It cancels the session job and detaches the
 * RecyclerView's adapter. It clears the panel's dialog reference only when that reference is still
 * this dialog, so a dialog opened later is left alone.
 */
package app.chat;

import android.app.Dialog;
import android.content.DialogInterface;


import app.databinding.DialogChatPdfViewerBinding;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class RecyclerDialogDismissListener implements DialogInterface.OnDismissListener {
    public final CoroutineScope session;
    public final DialogChatPdfViewerBinding list;
    public final ChatPanel owner;
    public final Dialog dialog;

    public RecyclerDialogDismissListener(CoroutineScope session, DialogChatPdfViewerBinding list, ChatPanel owner, Dialog dialog) {
        this.session = session;
        this.list = list;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        CoroutineScopeKt.cancel(this.session, null);
        this.list.pages.setAdapter(null);
        // Compares by reference, so only the dialog this listener was built for is cleared.
        if (this.owner.dialog == this.dialog) {
            this.owner.dialog = null;
        }
    }
}
