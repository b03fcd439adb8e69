/*
 * Saves a name and the latest result while CommentService.hasBookingNote is pending. l resumes
 * that method with this object.
 */
package app.booking7;

import C1.c_2;

public final class StringStateContinuation extends c_2 {
    public String name;
    public Object result;
    public int label;
    public final CommentService owner;

    public StringStateContinuation(CommentService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.hasBookingNote(0L, null, this);
    }
}
