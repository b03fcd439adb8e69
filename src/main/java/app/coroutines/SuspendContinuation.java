/*
 * Holds a suspended call's state so that CachedFetcher.fetch can resume after it suspends.
 */
package app.coroutines;

import C1.c_2;

// Continuation state of CachedFetcher.fetch; the sign bit of flags marks a resumed call.
public final class SuspendContinuation extends c_2 {
    public Object result;
    public int index;
    public int flags;
    public long position;
    public final CachedFetcher owner;

    public SuspendContinuation(CachedFetcher owner, c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public Object l(Object result) {
        // The result is stored and the flag set before re-entering fetch, so that call finds its
        // resumed state on this object.
        this.result = result;
        flags |= Integer.MIN_VALUE;
        return owner.fetch(0L, 0, this);
    }
}
