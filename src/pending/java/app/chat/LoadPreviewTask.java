/*
 * Suspending task that decodes a named attachment from the download directory for preview, with
 * 280 as the bound. Names with the preview suffix use the sampled decoder; all other names use the
 * orientation-aware decoder.
 */
package app.chat;

import java.io.File;

import app.core.NoResult;
import app.coroutine.Completion;
import app.functions.TwoArgFunction;
import app.strings.StringChecks;
import app.suspending.SuspendingBlock;
import app.tasks.TaskScope;
import app.update.ViewUtils;

public final class LoadPreviewTask extends SuspendingBlock implements TwoArgFunction {
    public final ChatAttachmentManager owner;
    public final String name;

    public LoadPreviewTask(ChatAttachmentManager chatAttachmentManager, String str, Completion continuation) {
        super(2, continuation);
        this.owner = chatAttachmentManager;
        this.name = str;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        return new LoadPreviewTask(this.owner, this.name, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TaskScope coroutineScope = (TaskScope) obj;
        // A new copy per completion; the scope is not used.
        return ((LoadPreviewTask) create((Completion) obj2, coroutineScope)).invokeSuspend(NoResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.throwOnFailure(obj);
        String str = this.name;
        File file = new File(this.owner.downloadDir, str);
        // For example, a.preview.jpg goes to decodeSampled, and a.jpg or a.preview.png go to
        // decodeOriented.
        if (StringChecks.endsWith(str, ".preview.jpg")) {
            return ChatAttachmentManager.decodeSampled(file, 280);
        }
        return ChatAttachmentManager.decodeOriented(file, 280);
    }
}
