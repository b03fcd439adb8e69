/*
 * Holds resume state for a suspending call on SuspendCoroutines; each resume stores the result and
 * re-enters futuresPool.invokeSuspend with this same object.
 */
package app.select;

import C1.c_2;

public final class SuspendContinuation extends c_2 {

    public SuspendCoroutines savedReceiver;

    public final SuspendCoroutines futuresPool;

    public Object result;

    public int label;

    public SuspendContinuation(SuspendCoroutines suspendCoroutines, c_2 completion) {
        super(completion);
        this.futuresPool = suspendCoroutines;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entry, so label is always negative once resumed.
        this.label |= Integer.MIN_VALUE;
        return this.futuresPool.invokeSuspend(this);
    }
}
