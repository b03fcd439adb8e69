/*
 * Holds the paused state of ApiService.callSafely. It records the value handed back on resume,
 * flags the label, and calls the owner's callSafely again with itself so execution continues at
 * the saved label.
 */
package app.serialization;

import app.api.ApiService;

import receipts.SessionException;

public final class RetryContinuation extends C1.c_2 {
    public Object result;
    /**
     * Suspension-point counter; the sign bit set on resume marks the re-entry.
     */
    public int label;
    public final ApiService owner;

    public RetryContinuation(ApiService owner, C1.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object obj) throws SessionException {
        this.result = obj;
        // Marks the call as resumed after a suspension
        this.label |= Integer.MIN_VALUE;
        return this.owner.callSafely(null, this);
    }
}
