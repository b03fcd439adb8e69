/*
 * Wraps a continuation so that results pass straight to the delegate, while getContext reports a
 * fixed replacement context.
 */
package app.flow3;

public final class ContinuationWrapper implements kotlin.coroutines.Continuation, kotlin.coroutines.jvm.internal.CoroutineStackFrame {

    public final kotlin.coroutines.Continuation delegate;
    public final kotlin.coroutines.CoroutineContext context;

    public ContinuationWrapper(kotlin.coroutines.Continuation delegate, kotlin.coroutines.CoroutineContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.jvm.internal.CoroutineStackFrame getCallerFrame() {
        kotlin.coroutines.Continuation delegate = this.delegate;
        return delegate instanceof kotlin.coroutines.jvm.internal.CoroutineStackFrame ? (kotlin.coroutines.jvm.internal.CoroutineStackFrame) delegate : null;
    }

    @Override
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    @Override
    public final kotlin.coroutines.CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object result) {
        this.delegate.resumeWith(result);
    }
}
