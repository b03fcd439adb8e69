/*
 * Holds just result and label for a suspended BookingRepository.queryStatus call, and l resumes
 * it.
 */
package app.booking7;

import C1.c_2;

public final class ValidationContinuation extends c_2 {
    public Object result;
    public int label;
    public final BookingRepository owner;

    public ValidationContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // 0L stands in for queryStatus's numeric argument.
        label |= 0x80000000;
        return owner.queryStatus(0L, this);
    }
}
