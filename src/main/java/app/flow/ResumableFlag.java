/*
 * Resumable frame for StoriesPresenter.setLanguage that keeps a value and a flag across a
 * suspension. On resumption it stores the result, sets the sign bit of resumeFlags and calls
 * setLanguage again with null, false and itself.
 */
package app.flow;

import app.coroutine.impl.Continuation;

public final class ResumableFlag extends Continuation {

    public final StoriesPresenter delegate;

    public StoriesPresenter caller;
    public int index;
    public Object resumeValue;
    public int resumeFlags;
    public Object value;
    public boolean flag;

    public ResumableFlag(StoriesPresenter $receiver, Continuation $completion) {
        super($completion);
        delegate = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        resumeValue = $result;
        resumeFlags |= Integer.MIN_VALUE;
        return delegate.setLanguage(null, false, this);
    }
}
