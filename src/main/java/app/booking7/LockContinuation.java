/*
 * Keeps only result and label while ReservationService.loadBooking is pending. l re-enters
 * loadBooking.
 */
package app.booking7;

import C1.c_2;

import app.api.ReservationException;

public final class LockContinuation extends c_2 {
    public Object result;
    public int label;
    public final ReservationService owner;

    public LockContinuation(ReservationService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * 0L replaces the booking id argument. ReservationException from loadBooking propagates
     * through l.
     */
    @Override
    public final Object l(Object result) throws ReservationException {
        this.result = result;
        label |= 0x80000000;
        return owner.loadBooking(0L, this);
    }
}
