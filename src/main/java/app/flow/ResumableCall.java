/*
 * Resumable frame for StoriesPresenter.advance that keeps the presenter and the values it needs
 * across a suspension. On resumption it stores the result and calls advance again with itself as
 * the frame.
 */
package app.flow;

import app.coroutine.impl.Continuation;

public final class ResumableCall extends Continuation {

    public final StoriesPresenter delegate;

    public StoriesPresenter caller;
    public int resumeIndex;
    public Object resumeValue;
    public int resumeFlags;

    public ResumableCall(StoriesPresenter $receiver, Continuation $completion) {
        super($completion);
        delegate = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        resumeValue = $result;
        // Only the sign bit is set, so the lower bits of resumeFlags keep whatever value they
        // held.
        resumeFlags |= Integer.MIN_VALUE;
        return delegate.advance(null, this);
    }
}
