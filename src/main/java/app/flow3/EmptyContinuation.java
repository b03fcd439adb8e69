/*
 * A singleton continuation with context A1.l_2.a that silently discards any result passed to resumeWith.
 */
package app.flow3;

public final class EmptyContinuation implements kotlin.coroutines.Continuation<Object> {

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public final kotlin.coroutines.CoroutineContext getContext() {
        return A1.l_2.a;
    }

    @Override
    public final void resumeWith(Object result) {
    }
}
