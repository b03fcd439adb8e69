/*
 * A fold step over coroutine-context elements. It counts how many elements equal the element under
 * the same key in owner.e. For the job key, it instead checks that the current job descends from
 * the captured job through a2.r_2 scope coroutines, and it throws if it does not.
 */
package app.flow3;

public final class FlowInvariantChecker implements K1.p_2 {

    public final Z1.C_2 owner;

    public FlowInvariantChecker(Z1.C_2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int capturedCount = ((Integer) arg1).intValue();
        A1.i_2 element = (A1.i_2) arg2;
        A1.j_2 key = element.getKey();
        // The element stored under the same key in the owner's captured context, to compare
        // against the one being folded.
        A1.i_2 capturedElement = this.owner.e.i(key);
        if (key == V1.e0_2.a) {
            V1.f0_2 expectedJob = (V1.f0_2) capturedElement;
            V1.f0_2 job = (V1.f0_2) element;
            // Climb through scope coroutines until the expected job or another kind of job is reached
            while (true) {
                if (job == null) {
                    job = null;
                    break;
                }
                if (job == expectedJob || !(job instanceof a2.r_2)) {
                    break;
                }
                a2.r_2 scopeCoroutine = (a2.r_2) job;
                // The parent handle is read from the scope coroutine through V1.m0_2.b. When it is
                // null, job becomes null and the next pass through the loop ends the climb.
                V1.q_2 parentHandle = (V1.q_2) V1.m0_2.b.get(scopeCoroutine);
                if (parentHandle != null) {
                    job = parentHandle.getParent();
                    continue;
                }
                job = null;
            }
            // Any other outcome is treated as an emission from a foreign coroutine. Examples are
            // stopping at an unrelated job that is not an a2.r_2, or running out of parents while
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
