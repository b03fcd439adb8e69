/*
 * Resumable frame for BadgeViewStore.loadBadge that keeps a room key and a flag across a
 * suspension. On resumption it records the result, sets the sign bit of resumeFlags and calls
 * loadBadge again with null, false and itself.
 */
package app.persistence;

import app.coroutine.impl.Continuation;

public final class SaveRoomContinuation extends Continuation {

    public final BadgeViewStore delegate;

    public BadgeViewStore caller;
    public String roomKey;
    public boolean flag;
    public Object resumeValue;
    public int resumeFlags;

    public SaveRoomContinuation(BadgeViewStore $receiver, Continuation $completion) {
        super($completion);
        delegate = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        resumeValue = $result;
        resumeFlags |= Integer.MIN_VALUE;
        return delegate.loadBadge(null, false, this);
    }
}
