/*
 * Holds the paused state of ApiService.fetchRaw. It keeps the value handed back on resume and a
 * state label. When resumed, it calls fetchRaw again with itself as the continuation, so the call
 * carries on from the saved label instead of starting over.
 */
package app.serialization;

import app.api.ApiService;
import app.api2.FormatException;
import app.suspending.ContinuationFrame;

import receipts.SessionException;

public final class ActionContinuation extends ContinuationFrame {
    public Object result;
    /**
     * Suspension-point counter; its sign bit doubles as the resumed flag set below.
     */
    public int label;
    public final ApiService owner;

    public ActionContinuation(ApiService owner, ContinuationFrame continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws SessionException, FormatException {
        this.result = obj;
        // Marks the call as resumed after a suspension
        this.label |= Integer.MIN_VALUE;
        // The null first argument leaves fetchRaw to take its state from this frame.
        return ApiService.fetchRaw(this.owner, null, this);
    }
}
