/*
 * Coroutine body that saves the visit opt-in choice and brings the VisitNotifier in line with it.
 * invoke builds a fresh copy through create with the same notifier and flag, ignoring the scope
 * argument. It then runs that copy to completion and returns Unit.
 */
package app.booking5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.coroutine.function.Function2;
import app.coroutine.impl.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import app.update.ViewUtils;
import app.visits.VisitNotifier;

public final class VisitOptInLambda extends SuspendLambda implements Function2 {
    public final VisitNotifier $preferences;
    public final boolean $optedIn;

    public VisitOptInLambda(VisitNotifier visitNotifier, boolean z, Continuation continuation) {
        super(2, continuation);
        this.$preferences = visitNotifier;
        this.$optedIn = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        VisitOptInLambda visitOptInLambda = (VisitOptInLambda) create((Continuation) obj2, coroutineScope);
        Unit unit = Unit.INSTANCE;
        visitOptInLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new VisitOptInLambda(this.$preferences, this.$optedIn, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.requireNoFailure(obj);
        VisitNotifier visitNotifier = this.$preferences;
        boolean z = this.$optedIn;
        // Holding the notifier's lock keeps the preference write and the follow-up refresh or
        // update together, relative to other code synchronized on the same notifier.
        synchronized (visitNotifier) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the call does not block on storage.
            visitNotifier.getPreferences().edit().putBoolean("visit-opt-in", z).apply();
            if (z) {
                visitNotifier.refresh();
            } else {
                visitNotifier.updateVisits(null, null);
            }
        }
        return Unit.INSTANCE;
    }
}
