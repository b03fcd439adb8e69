/*
 * Suspending task that decodes a named attachment from the download directory for preview, with
 * 280 as the bound. Names with the preview suffix use the sampled decoder; all other names use the
 * orientation-aware decoder.
 */
package app.chat;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import app.functions.TwoArgFunction;
import app.coroutine.impl.SuspendLambda;
import app.update.ViewUtils;

public final class LoadPreviewTask extends SuspendLambda implements TwoArgFunction {
    public final ChatAttachmentManager owner;
    public final String name;

    public LoadPreviewTask(ChatAttachmentManager chatAttachmentManager, String str, Continuation continuation) {
        super(2, continuation);
        this.owner = chatAttachmentManager;
        this.name = str;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new LoadPreviewTask(this.owner, this.name, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // A new copy per completion; the scope is not used.
        return ((LoadPreviewTask) create((Continuation) obj2, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.throwOnFailure(obj);
        String str = this.name;
        File file = new File(this.owner.downloadDir, str);
        // For example, a.preview.jpg goes to decodeSampled, and a.jpg or a.preview.png go to
        // decodeOriented.
        if (str.endsWith(".preview.jpg")) {
            return ChatAttachmentManager.Companion.decodeSampled(file, 280);
        }
        return ChatAttachmentManager.Companion.decodeOriented(file, 280);
    }

    // A tap on a button outside a screen's own actions (the story button, ClickHandler kind 0),
    // reported on the tracker's current screen.
    public static void track(analytics.AnalyticsTracker tracker, analytics.ActionType action) {
        tracker.trackButtonTap(action, null, null);
    }
}
