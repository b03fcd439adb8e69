/*
 * Resumable frame for StoriesPresenter.startSession that also carries an item list and a
 * SelectionState across a suspension. On resumption it records the result, sets the sign bit of
 * resumeFlags and re-enters startSession with false, null and itself.
 */
package app.flow;

import java.util.List;

import app.coroutine.impl.Continuation;

public final class ResumableStore extends Continuation {

    public final StoriesPresenter delegate;

    public StoriesPresenter caller;
    public int resumeIndex;
    public Object resumeValue;
    public int resumeFlags;
    public List items;
    public SelectionState state;

    public ResumableStore(StoriesPresenter $receiver, Continuation $completion) {
        super($completion);
        delegate = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        resumeValue = $result;
        resumeFlags |= Integer.MIN_VALUE;
        return delegate.startSession(false, null, this);
    }
}
