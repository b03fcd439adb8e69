/*
 * Starts two tasks in a given scope. i makes a copy bound to a scope and a continuation. invoke
 * does that and runs l straight away. l hands an ActivityFlowCollector2 and then a
 * StartupCoroutine2 to V1.B_2.q, each built from the same activity and host.
 */
package app.booking5;

import app.update.ViewUtils;
import place.psycho.prototype.MainActivity;

public final class CheckoutStartAction extends C1.j_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final MainActivity activity;
    public final Y1.H_2 host;

    public CheckoutStartAction(MainActivity mainActivity, Y1.H_2 stateHolder, kotlin.coroutines.Continuation<?> continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.host = stateHolder;
    }

    @Override
    public final kotlin.coroutines.Continuation<Object> i(kotlin.coroutines.Continuation<Object> continuation, Object obj) {
        CheckoutStartAction action = new CheckoutStartAction(activity, host, continuation);
        action.scope = obj;
        return action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument order flips here: invoke receives the scope first and the continuation
        // second, while i takes the continuation first.
        CheckoutStartAction action = (CheckoutStartAction) i((kotlin.coroutines.Continuation<Object>) obj2, (kotlinx.coroutines.CoroutineScope) obj);
        Object unit = w1.w_2.a;
        action.l(unit);
        // The value returned by l is dropped; invoke always returns w1.w_2.a.
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        ViewUtils.I0(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        MainActivity mainActivity = activity;
        Y1.H_2 stateHolder = host;
        V1.B_2.q(coroutineScope, null, new ActivityFlowCollector2(mainActivity, stateHolder, null), 3);
        V1.B_2.q(coroutineScope, null, new StartupCoroutine2(mainActivity, stateHolder, null), 3);
        return w1.w_2.a;
    }
}
