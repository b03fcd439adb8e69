/*
 * Suspend check on a Page that is true exactly when the page is not loading. create stores the
 * page in L$0 of a new instance built with arity 2. invoke runs that instance straight away with
 * Unit, so no state is shared between calls.
 */
package app.booking5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.coroutine.function.Function2;
import app.coroutine.impl.SuspendLambda;
import app.update.ViewUtils;

public final class UiStateNotLoadingLambda extends SuspendLambda implements Function2 {
    public Object L$0;

    public UiStateNotLoadingLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Page uiState = (Page) obj;
        return ((UiStateNotLoadingLambda) create((Continuation) obj2, uiState)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        UiStateNotLoadingLambda uiStateNotLoadingLambda = new UiStateNotLoadingLambda(2, continuation);
        uiStateNotLoadingLambda.L$0 = obj;
        return uiStateNotLoadingLambda;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.requireNoFailure(obj);
        // Completes without suspending; a page that is still loading gives false.
        return Boolean.valueOf(!((Page) this.L$0).getLoading());
    }
}
