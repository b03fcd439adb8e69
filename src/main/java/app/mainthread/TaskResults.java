/*
 * Completes a waiting continuation with a result in its raw form (a value, or the failure that
 * ViewUtils.failureOf makes), as Kotlin's Result is passed when it is not boxed.
 */
package app.mainthread;

import kotlin.coroutines.Continuation;

public final class TaskResults {
    private TaskResults() {
    }

    @SuppressWarnings("unchecked")
    public static void setResult(Continuation<?> source, Object value) {
        ((Continuation<Object>) source).resumeWith(value);
    }
}
