/*
 * A coroutine context that pairs a delegate context with a Throwable. Lookups, additions, removals
 * and folds all go unchanged to the delegate, so elements behave exactly as in the delegate.
 */
package app.flow3;

public final class ExceptionContext implements kotlin.coroutines.CoroutineContext {

    public final kotlin.coroutines.CoroutineContext delegate;
    public final Throwable cause;

    public ExceptionContext(kotlin.coroutines.CoroutineContext delegate, Throwable cause) {
        this.delegate = delegate;
        this.cause = cause;
    }

    @Override
    public final kotlin.coroutines.CoroutineContext.Element get(kotlin.coroutines.CoroutineContext.Key key) {
        return this.delegate.get(key);
    }

    @Override
    public final kotlin.coroutines.CoroutineContext plus(kotlin.coroutines.CoroutineContext context) {
        return this.delegate.plus(context);
    }

    @Override
    public final kotlin.coroutines.CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public final Object fold(Object initial, kotlin.jvm.functions.Function2 operation) {
        return this.delegate.fold(initial, operation);
    }
}
