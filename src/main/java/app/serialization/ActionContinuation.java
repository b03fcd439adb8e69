/*
 * Holds the paused state of ApiService.fetchRaw. It keeps the value handed back on resume and a
 * state label. When resumed, it calls fetchRaw again with itself as the continuation, so the call
 * carries on from the saved label instead of starting over.
 */
package app.serialization;

import app.api.ApiService;
import app.api2.FormatException;

import receipts.SessionException;

public final class ActionContinuation extends C1.c_2 {
    public Object result;
    /**
     * Suspension-point counter; its sign bit doubles as the resumed flag set below.
     */
    public int label;
    public final ApiService owner;

    public ActionContinuation(ApiService owner, C1.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object obj) throws SessionException, FormatException {
        this.result = obj;
        // Marks the call as resumed after a suspension
        this.label |= Integer.MIN_VALUE;
        // The null first argument leaves fetchRaw to take its state from this frame.
        return this.owner.fetchRaw(null, this);
    }
}
