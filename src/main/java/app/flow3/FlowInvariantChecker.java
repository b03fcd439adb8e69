/*
 * A fold step over coroutine-context elements. It counts how many elements equal the element under
 * the same key in owner.collectContext. For the job key, it instead checks that the current job descends from
 * the captured job through ScopeCoroutine scope coroutines, and it throws if it does not.
 */
package app.flow3;

public final class FlowInvariantChecker implements kotlin.jvm.functions.Function2 {

    public final kotlinx.coroutines.flow.internal.SafeCollector owner;

    public FlowInvariantChecker(kotlinx.coroutines.flow.internal.SafeCollector owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int capturedCount = ((Integer) arg1).intValue();
        kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) arg2;
        kotlin.coroutines.CoroutineContext.Key key = element.getKey();
        // The element stored under the same key in the owner's captured context, to compare
        // against the one being folded.
        kotlin.coroutines.CoroutineContext.Element capturedElement = this.owner.collectContext.get(key);
        if (key == kotlinx.coroutines.Job.Key) {
            kotlinx.coroutines.Job expectedJob = (kotlinx.coroutines.Job) capturedElement;
            kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) element;
            // Climb through scope coroutines until the expected job or another kind of job is reached
            while (true) {
                if (job == null) {
                    job = null;
                    break;
                }
                if (job == expectedJob || !(job instanceof kotlinx.coroutines.internal.ScopeCoroutine)) {
                    break;
                }
                kotlinx.coroutines.internal.ScopeCoroutine scopeCoroutine = (kotlinx.coroutines.internal.ScopeCoroutine) job;
                // The parent handle is read from the scope coroutine through its parentHandle. When it is
                // null, job becomes null and the next pass through the loop ends the climb.
                kotlinx.coroutines.ChildHandle parentHandle = scopeCoroutine.getParentHandle$kotlinx_coroutines_core();
                if (parentHandle != null) {
                    job = parentHandle.getParent();
                    continue;
                }
                job = null;
            }
            // Any other outcome is treated as an emission from a foreign coroutine. Examples are
            // stopping at an unrelated job that is not a ScopeCoroutine, or running out of parents while
            // expectedJob is non-null.
            if (job != expectedJob) {
                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job + ", expected child of " + expectedJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
            }
            // Both jobs being null counts as agreement but adds nothing to the count.
            if (expectedJob != null) {
                capturedCount++;
            }
        } else if (element != capturedElement) {
            // A mismatch pins the count to Integer.MIN_VALUE. Later increments leave it far below
            // zero, so it can never equal a plain count of matches.
            capturedCount = Integer.MIN_VALUE;
        } else {
            capturedCount++;
        }
        return capturedCount;
    }
}
