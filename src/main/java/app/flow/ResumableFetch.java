/*
 * Resumable frame for StoriesPresenter.autoOpen that holds a callback, a Story client, a tag, a
 * list and an index across a suspension. On resumption it records the result, sets the sign bit of
 * resumeFlags and calls autoOpen again with two nulls and itself.
 */
package app.flow;

import java.util.List;

import app.coroutine.impl.Continuation;
import app.function.Producer;
import story.Story;

public final class ResumableFetch extends Continuation {

    public final StoriesPresenter delegate;

    public StoriesPresenter caller;
    public Producer callback;
    public Story client;
    public String tag;
    public Object resumeValue;
    public int resumeFlags;
    public List list;
    public int index;

    public ResumableFetch(StoriesPresenter $receiver, Continuation $completion) {
        super($completion);
        delegate = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        resumeValue = $result;
        resumeFlags |= Integer.MIN_VALUE;
        return delegate.autoOpen(null, null, this);
    }
}
