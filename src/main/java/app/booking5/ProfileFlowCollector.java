/*
 * Suspending predicate over a ProfileState: i() makes a fresh copy holding the received state in
 * L$0, and l() on that copy returns true exactly when that state is not busy.
 */
package app.booking5;

import app.account.ProfileState;

public final class ProfileFlowCollector extends C1.j_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;

    public ProfileFlowCollector(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object obj) {
        ProfileFlowCollector profileFlowCollector = new ProfileFlowCollector(2, completion);
        profileFlowCollector.L$0 = obj;
        return profileFlowCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProfileFlowCollector) i((kotlin.coroutines.Continuation) obj2, obj)).l(w1.w_2.a);
    }

    @Override
    public final Object l(Object $result) {
        Z3.b_2.I0($result);
        // Anything other than a ProfileState in L$0 throws ClassCastException here.
        return !((ProfileState) this.L$0).getBusy();
    }
}
