/*
 * Keeps a page, schedule cache, map and home screen in L$0 to L$3 while
 * BookingHostFragment.loadContent is suspended. On resumption it saves the delivered value, sets
 * label's high bit and calls the static loadContent with the owning fragment, null and itself.
 */
package app.booking5;

import app.coroutine.impl.ContinuationImpl;
import app.persistence.ScheduleCache;
import app.ui2.HomeScreen;

import java.util.Map;

/** Resumption state for {@link BookingHostFragment#loadContent}. */
public final class UiStateRequestContinuation extends ContinuationImpl {
    public Page L$0;
    public ScheduleCache L$1;
    public Map L$2;
    public HomeScreen L$3;
    public Object result;
    public int label;
    public final BookingHostFragment owner;

    public UiStateRequestContinuation(BookingHostFragment bookingHostFragment, ContinuationImpl continuation) {
        super(continuation);
        this.owner = bookingHostFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BookingHostFragment.loadContent(this.owner, null, this);
    }
}
