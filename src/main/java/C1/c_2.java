/*
 * Hand-on: kotlin.coroutines.jvm.internal.ContinuationImpl, under the name its callers use. The
 * callers' state machines implement l, which the real invokeSuspend hands on to. l may declare the
 * checked exceptions of the Kotlin function it re-enters; they pass out of invokeSuspend unwrapped,
 * as they do from Kotlin.
 */
package C1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class c_2 extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public c_2(Continuation<?> completion) {
        super((Continuation<Object>) completion);
    }

    /** Resumes the state machine with the result; the callers' name for invokeSuspend. */
    public abstract Object l(Object result) throws Exception;

    @Override
    protected final Object invokeSuspend(Object result) {
        try {
            return l(result);
        } catch (Exception e) {
            throw c_2.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Exception> T rethrow(Exception e) throws T {
        throw (T) e;
    }
}
