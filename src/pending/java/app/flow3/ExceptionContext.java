/*
 * A coroutine context that pairs a delegate context with a Throwable. Lookups, additions, removals
 * and folds all go unchanged to the delegate, so elements behave exactly as in the delegate.
 */
package app.flow3;

public final class ExceptionContext implements A1.k_2 {

    public final A1.k_2 delegate;
    public final Throwable cause;

    public ExceptionContext(A1.k_2 delegate, Throwable cause) {
        this.delegate = delegate;
        this.cause = cause;
    }

    @Override
    public final A1.i_2 i(A1.j_2 key) {
        return this.delegate.i(key);
    }

    @Override
    public final A1.k_2 p(A1.k_2 context) {
        return this.delegate.p(context);
    }

    @Override
    public final A1.k_2 r(A1.j_2 key) {
        return this.delegate.r(key);
    }

    @Override
    public final Object s(Object initial, K1.p_2 operation) {
        return this.delegate.s(initial, operation);
    }
}
