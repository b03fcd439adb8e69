/*
 * Tears down an image dialog when it closes. It cancels the session job, resets the zoom
 * controller, and removes the image from the bound ImageView. It clears the panel's dialog
 * reference only if that reference still points to this dialog.
 */
package app.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import app.messaging.TaggedHolder;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import app.zoom.ZoomTouchListener;

public final class ChatDialogDismissListener implements DialogInterface.OnDismissListener {
    public final CoroutineScope session;
    public final ZoomTouchListener controller;
    public final TaggedHolder binding;
    public final ChatPanel owner;
    public final Dialog dialog;

    public ChatDialogDismissListener(CoroutineScope session, ZoomTouchListener controller, TaggedHolder binding, ChatPanel owner, Dialog dialog) {
        this.session = session;
        this.controller = controller;
        this.binding = binding;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Cancels first so the job cannot write into the view after it has been cleared.
        CoroutineScopeKt.cancel(this.session, null);
        this.controller.reset();
        ((ImageView) this.binding.value).setImageDrawable(null);
        // Identity check: if a newer dialog was opened before this dismiss arrived, the panel
        // keeps its reference to it.
        if (this.owner.dialog == this.dialog) {
            this.owner.dialog = null;
        }
    }
}
