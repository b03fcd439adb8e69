/*
 * Four-argument suspend function that accepts a search state, a filter catalog and an integer,
 * ignores all three and completes at once with Unit.
 */
package app.booking5;

import app.chart.SearchFilterCatalog;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.coroutine.function.Function4;
import app.coroutine.impl.SuspendLambda;
import app.search.SearchState;
import app.update.ViewUtils;

public final class NoOpSuspendLambda extends SuspendLambda implements Function4 {
    public NoOpSuspendLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // The casts still run, so an argument of the wrong type throws ClassCastException even
        // though its value is never used. A null argument passes.
        SearchState searchState = (SearchState) obj;
        SearchFilterCatalog searchFilterCatalog = (SearchFilterCatalog) obj2;
        Integer num = (Integer) obj3;
        Continuation continuation = (Continuation) obj4;
        // A new instance is built per call with arity 4 from the continuation alone; nothing is
        // copied from this one.
        NoOpSuspendLambda noOpSuspendLambda = new NoOpSuspendLambda(4, continuation);
        Unit unit = Unit.INSTANCE;
        noOpSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.requireNoFailure(obj);
        return Unit.INSTANCE;
    }
}
