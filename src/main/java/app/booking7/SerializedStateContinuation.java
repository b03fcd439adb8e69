/*
 * Keeps state, a Serializable payload, timeout and result for a suspended
 * CommentService.postComment call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

import java.io.Serializable;

public final class SerializedStateContinuation extends c_2 {
    public Object state;
    public Serializable payload;
    public long timeout;
    public Object result;
    public int label;
    public final CommentService owner;

    public SerializedStateContinuation(CommentService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * postComment gets 0L and null in place of its arguments. The saved fields are left untouched
     * by l.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.postComment(0L, null, this);
    }
}
