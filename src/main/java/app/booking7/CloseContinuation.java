/*
 * Stores source, request, amount and result across a suspended ReservationService.retryReservation
 * call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

import app.api.ReservationException;

import operations.CacheChange;

public final class CloseContinuation extends c_2 {
    public ReservationService source;
    public CacheChange request;
    public long amount;
    public Object result;
    public int label;
    public final ReservationService owner;

    public CloseContinuation(ReservationService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * retryReservation receives null, 0L and false as placeholders. ReservationException
     * propagates out of l.
     */
    @Override
    public final Object l(Object result) throws ReservationException {
        this.result = result;
        label |= 0x80000000;
        return owner.retryReservation(null, 0L, false, this);
    }
}
