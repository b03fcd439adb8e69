/*
 * A scope coroutine whose F reports ChildCancellationException as handled by returning true
 * without calling B; every other exception goes to B.
 */
package app.flow3;

public final class ExceptionHandlingCoroutine extends a2.r_2 {

    public ExceptionHandlingCoroutine(A1.d_2 completion, A1.k_2 parentContext) {
        super(completion, parentContext);
    }

    @Override
    public final boolean F(Throwable exception) {
        if (exception instanceof ChildCancellationException) {
            return true;
        }
        return B(exception);
    }
}
