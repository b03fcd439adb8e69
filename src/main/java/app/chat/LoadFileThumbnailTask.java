/*
 * Suspending task that makes a thumbnail of one file, passing 160 as the size. invoke builds a new
 * copy tied to the caller's completion and runs it once with Unit as the resume value. The
 * sampled bitmap (ChatAttachmentManager.decodeSampled) is returned as is.
 */
package app.chat;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import app.functions.TwoArgFunction;
import app.coroutine.impl.SuspendLambda;
import app.update.ViewUtils;

public final class LoadFileThumbnailTask extends SuspendLambda implements TwoArgFunction {
    public final File file;

    public LoadFileThumbnailTask(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // A new instance per completion, so one task object can be launched many times without
        // sharing state.
        return new LoadFileThumbnailTask(this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((LoadFileThumbnailTask) create((Continuation) obj2, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the incoming value carries a failure, before any decoding starts.
        ViewUtils.throwOnFailure(obj);
        return ChatAttachmentManager.Companion.decodeSampled(this.file, 160);
    }
}
