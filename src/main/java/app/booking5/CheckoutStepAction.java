/*
 * Has the same four-input shape as ValidateCheckoutAction, but takes its inputs in the order page,
 * presentation, enabled, error, and carries an activity through every copy. invoke builds a fresh
 * instance holding the four values and runs l at once. l forwards to
 * StartupCoroutine2.createUnreadNotice only when there is no error.
 */
package app.booking5;

import app.flow.StoriesPresentation;
import app.update.ViewUtils;
import place.psycho.prototype.MainActivity;

public final class CheckoutStepAction extends C1.j_2 implements kotlin.jvm.functions.Function5<Object, Object, Object, Object, Object, Object> {
    public Page page;
    public StoriesPresentation presentation;
    public boolean enabled;
    public ServerNotice error;
    public final MainActivity activity;

    public CheckoutStepAction(MainActivity mainActivity, kotlin.coroutines.Continuation<?> continuation) {
        super(5, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object continuation) {
        Page page = (Page) obj;
        StoriesPresentation presentation = (StoriesPresentation) obj2;
        boolean enabled = (Boolean) obj3;
        ServerNotice error = (ServerNotice) obj4;
        // The activity is handed to each copy, so every result is built against the one given at
        // construction.
        CheckoutStepAction action = new CheckoutStepAction(activity, (kotlin.coroutines.Continuation<?>) continuation);
        action.page = page;
        action.presentation = presentation;
        action.enabled = enabled;
        action.error = error;
        return action.l(w1.w_2.a);
    }

    @Override
    public final Object l(Object obj) {
        ViewUtils.I0(obj);
        Page page = this.page;
        StoriesPresentation presentation = this.presentation;
        boolean enabled = this.enabled;
        // error is read from the field, not from a local. A non-null error makes the result null,
        // and createUnreadNotice is not called.
        if (error == null) {
            return StartupCoroutine2Kt.createUnreadNotice(activity, page, presentation, enabled);
        }
        return null;
    }
}
