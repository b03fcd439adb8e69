/*
 * A scope coroutine whose F reports ChildCancellationException as handled by returning true
 * without calling B; every other exception goes to B.
 */
package app.flow3;

public final class ExceptionHandlingCoroutine extends kotlinx.coroutines.internal.ScopeCoroutine {

    public ExceptionHandlingCoroutine(kotlin.coroutines.Continuation completion, kotlin.coroutines.CoroutineContext parentContext) {
        super(parentContext, completion);
    }

    @Override
    public final boolean childCancelled(Throwable exception) {
        if (exception instanceof ChildCancellationException) {
            return true;
        }
        return cancelImpl$kotlinx_coroutines_core(exception);
    }
}
