/*
 * Coroutine body that saves content to a uri and reports the outcome as a Boolean. It opens an
 * output stream through the context's content resolver and hands the stream to the writer
 * function. invoke runs a fresh copy built by create with the same context, uri and writer.
 */
package app.booking5;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import app.coroutine.AppUtils;
import kotlin.coroutines.Continuation;
import app.coroutine.function.Function1;
import app.coroutine.function.Function2;
import app.coroutine.impl.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import app.update.ViewUtils;

import java.io.IOException;
import java.io.OutputStream;

public final class SaveUriWriteLambda extends SuspendLambda implements Function2 {
    public final Context $context;
    public final Uri $uri;
    public final Function1 $writer;

    public SaveUriWriteLambda(Context context, Uri uri, Function1 function1, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$uri = uri;
        this.$writer = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((SaveUriWriteLambda) create((Continuation) obj2, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new SaveUriWriteLambda(this.$context, this.$uri, this.$writer, continuation);
    }

    /** Writes to the uri through the writer; true only when the stream was opened, written and closed. */
    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.requireNoFailure(obj);
        boolean z = false;
        try {
            OutputStream outputStream = this.$context.getContentResolver().openOutputStream(this.$uri);
            // The resolver can return null when the provider offers no stream. That counts as a
            // failed save, and nothing is written.
            if (outputStream == null) {
                return z;
            }
            try {
                this.$writer.invoke(outputStream);
            } catch (Throwable th) {
                AppUtils.closeFinally(outputStream, th);
                throw th;
            }
            // close can itself throw an IOException, for example when buffered bytes fail to
            // flush. So z becomes true only after close returns.
            outputStream.close();
            z = true;
        } catch (IOException | SecurityException e) {
            // an unwritable or inaccessible uri counts as a failed save
        }
        return z;
    }
}
