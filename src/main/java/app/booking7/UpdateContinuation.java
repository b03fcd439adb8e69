/*
 * Carries source, key, target and result for a suspended CancelService.previewCancel call, and l
 * resumes it.
 */
package app.booking7;

import C1.c_2;

import app.exception.CancelException;

public final class UpdateContinuation extends c_2 {
    public CancelService source;
    public BookingId key;
    public CancelService target;
    public Object result;
    public int label;
    public final CancelService owner;

    public UpdateContinuation(CancelService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * previewCancel gets null for its first argument. CancelException propagates unchanged.
     */
    @Override
    public final Object l(Object result) throws CancelException {
        this.result = result;
        label |= 0x80000000;
        return owner.previewCancel(null, this);
    }
}
