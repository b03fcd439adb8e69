/*
 * Combines four inputs into one Boolean. invoke copies a page, an enabled flag, a presentation and an
 * error into a fresh instance and runs l on it at once. l yields true only when every condition
 * holds. The error is the server's forced-update signal the container keeps as its session state.
 */
package app.booking5;

import app.api2.ForceUpdateSignal;
import app.flow.StoriesPresentation;
import app.update.ViewUtils;

public final class ValidateCheckoutAction extends C1.j_2 implements kotlin.jvm.functions.Function5<Object, Object, Object, Object, Object, Object> {
    public boolean enabled;
    public Page page;
    public StoriesPresentation presentation;
    public ForceUpdateSignal error;

    public ValidateCheckoutAction(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object continuation) {
        Page page = (Page) obj;
        // Unboxing throws NullPointerException if obj2 is null.
        boolean enabled = (Boolean) obj2;
        StoriesPresentation presentation = (StoriesPresentation) obj3;
        ForceUpdateSignal error = (ForceUpdateSignal) obj4;
        ValidateCheckoutAction action = new ValidateCheckoutAction(5, (kotlin.coroutines.Continuation) continuation);
        action.page = page;
        action.enabled = enabled;
        action.presentation = presentation;
        action.error = error;
        return action.l(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object l(Object obj) {
        ViewUtils.I0(obj);
        Page page = this.page;
        boolean enabled = this.enabled;
        StoriesPresentation presentation = this.presentation;
        ForceUpdateSignal error = this.error;
        // Short-circuit order matters: with enabled false the page is never read, so a null page
        // then gives false, not a NullPointerException. A non-empty navigation list, a non-null
        // viewer or any error also gives false.
        return Boolean.valueOf(enabled && page.getSignedIn() && !page.getLoading() && !page.getBusy() && page.getNavigation().getPresented().isEmpty() && presentation.getViewer() == null && error == null);
    }
}
