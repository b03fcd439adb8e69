/*
 * Suspending task that makes a thumbnail of one file, passing 160 as the size. invoke builds a new
 * copy tied to the caller's completion and runs it once with NoResult as the resume value. The
 * result of LanguageStore.createThumbnail is returned as is.
 */
package app.chat;

import java.io.File;

import app.core.NoResult;
import app.coroutine.Completion;
import app.functions.TwoArgFunction;
import app.imaging.LanguageStore;
import app.suspending.SuspendingBlock;
import app.tasks.TaskScope;
import app.update.ViewUtils;

public final class LoadFileThumbnailTask extends SuspendingBlock implements TwoArgFunction {
    public final File file;

    public LoadFileThumbnailTask(File file, Completion continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        // A new instance per completion, so one task object can be launched many times without
        // sharing state.
        return new LoadFileThumbnailTask(this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TaskScope coroutineScope = (TaskScope) obj;
        return ((LoadFileThumbnailTask) create((Completion) obj2, coroutineScope)).invokeSuspend(NoResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the incoming value carries a failure, before any decoding starts.
        ViewUtils.throwOnFailure(obj);
        return LanguageStore.createThumbnail(this.file, 160);
    }
}
