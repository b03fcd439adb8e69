/*
 * Suspend predicate over a Page that answers true while the page is not loading. Each invoke
 * builds a fresh instance through create, holding the page in L$0, and runs it at once with Unit,
 * so calls never share a page.
 */
package app.booking5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.coroutine.function.Function2;
import app.coroutine.impl.SuspendLambda;
import app.update.ViewUtils;

public final class UiStateNotBusyLambda extends SuspendLambda implements Function2 {
    public Object L$0;

    public UiStateNotBusyLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Page uiState = (Page) obj;
        return ((UiStateNotBusyLambda) create((Continuation) obj2, uiState)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        UiStateNotBusyLambda uiStateNotBusyLambda = new UiStateNotBusyLambda(2, continuation);
        uiStateNotBusyLambda.L$0 = obj;
        return uiStateNotBusyLambda;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.requireNoFailure(obj);
        // Never suspends. For a page whose loading flag is true, the result is Boolean false.
        return Boolean.valueOf(!((Page) this.L$0).getLoading());
    }
}
