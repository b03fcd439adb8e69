/*
 * Suspending task that decodes a file from the attachment manager's download directory into an
 * image with orientation correction. The requested size is clamped before use. invoke builds a new
 * copy tied to the caller's completion and runs it with NoResult as the resume value.
 */
package app.chat;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import app.coroutine.AppUtils;
import app.functions.TwoArgFunction;
import app.coroutine.impl.SuspendLambda;
import app.update.ViewUtils;

public final class WriteThumbnailTask extends SuspendLambda implements TwoArgFunction {
    public final ChatAttachmentManager owner;
    public final String name;
    public final int size;

    public WriteThumbnailTask(ChatAttachmentManager owner, String str, int i, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.name = str;
        this.size = i;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        String name = this.name;
        int size = this.size;
        // Only name and size are copied; the scope argument is not used.
        return new WriteThumbnailTask(this.owner, name, size, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((WriteThumbnailTask) create((Continuation) obj2, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.throwOnFailure(obj);
        // coerceIn limits the size to 1..2048. For example, 0 becomes 1, 4096 becomes 2048 and 300
        // stays 300, so decoding always gets a positive bound.
        return ChatAttachmentManager.Companion.decodeOriented(new File(this.owner.downloadDir, this.name), AppUtils.coerceIn(this.size, 1, 2048));
    }
}
