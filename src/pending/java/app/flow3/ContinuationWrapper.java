/*
 * Wraps a continuation so that results pass straight to the delegate, while getContext reports a
 * fixed replacement context.
 */
package app.flow3;

public final class ContinuationWrapper implements A1.d_2, C1.d_2 {

    public final A1.d_2 delegate;
    public final A1.k_2 context;

    public ContinuationWrapper(A1.d_2 delegate, A1.k_2 context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final C1.d_2 e() {
        A1.d_2 delegate = this.delegate;
        return delegate instanceof C1.d_2 ? (C1.d_2) delegate : null;
    }

    @Override
    public final A1.k_2 getContext() {
        return this.context;
    }

    @Override
    public final void n(Object result) {
        this.delegate.n(result);
    }
}
