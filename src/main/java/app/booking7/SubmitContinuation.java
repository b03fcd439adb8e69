/*
 * Stores input, context, quote, amount and result for a pending BookingRepository.processRequest
 * call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

import app.equipment.EquipmentId;

public final class SubmitContinuation extends c_2 {
    public Object input;
    public Object context;
    public EquipmentId quote;
    public long amount;
    public Object result;
    public int label;
    public final BookingRepository owner;

    public SubmitContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * processRequest receives null, 0L, null and false as placeholders. label keeps its low bits,
     * so 3 becomes 0x80000003.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.processRequest(null, 0L, null, false, this);
    }
}
