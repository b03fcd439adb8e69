/*
 * Stores the value l receives in result, sets the sign bit of label, and calls owner.updateSelection
 * with two nulls, false and this object. state, method, card, address and isSaved are never
 * written in this class.
 */
package app.booking5;

import app.equipment.EquipmentId;
import app.geo.Catalog;
import app.geo.Place;

public final class PaymentSyncContinuation extends C1.c_2 {
    public BookingViewModel state;
    public Place method;
    public Catalog card;
    public EquipmentId address;
    public boolean isSaved;
    public Object result;
    public int label;
    public final BookingViewModel owner;

    public PaymentSyncContinuation(BookingViewModel bookingViewModel, C1.c_2 continuation) {
        super(continuation);
        this.owner = bookingViewModel;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.updateSelection(null, null, false, this);
    }
}
