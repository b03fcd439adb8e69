/*
 * Stores the value l receives, sets the sign bit of label, and calls
 * BookingHostFragment.loadAttachment on owner with two nulls, false and itself. items, cursor and
 * isFull are never written in this class.
 */
package app.booking5;

import app.support.SupportChatAttachment;

public final class ItemSyncContinuation extends C1.c_2 {
    public BookingHostFragment items;
    public SupportChatAttachment cursor;
    public boolean isFull;
    public Object result;
    public int label;
    public final BookingHostFragment owner;

    public ItemSyncContinuation(BookingHostFragment bookingHostFragment, C1.c_2 continuation) {
        super(continuation);
        this.owner = bookingHostFragment;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.loadAttachment(null, null, false, this);
    }
}
