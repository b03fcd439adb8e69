/*
 * Keeps input, context and result while ReservationService.findExisting is pending. l re-enters
 * that call.
 */
package app.booking7;

import C1.c_2;

public final class NotifyContinuation extends c_2 {
    public Object input;
    public Object context;
    public Object result;
    public int label;
    public final ReservationService owner;

    public NotifyContinuation(ReservationService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        // result is stored, then label is updated, then findExisting runs with null.
        this.result = result;
        label |= 0x80000000;
        return owner.findExisting(null, this);
    }
}
