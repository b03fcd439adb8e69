/*
 * Combines four inputs into one Boolean. b copies a page, an enabled flag, a presentation and an
 * error into a fresh instance and runs l on it at once. l yields true only when every condition
 * holds.
 */
package app.booking5;

import app.api2.Snapshot;
import app.flow.StoriesPresentation;
import app.update.ViewUtils;

public final class ValidateCheckoutAction extends C1.j_2 implements K1.s_2 {
    public boolean enabled;
    public Page page;
    public StoriesPresentation presentation;
    public Snapshot error;

    public ValidateCheckoutAction(int i, A1.d_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3, Object obj4, Y1.D_2 continuation) {
        Page page = (Page) obj;
        // Unboxing throws NullPointerException if obj2 is null.
        boolean enabled = (Boolean) obj2;
        StoriesPresentation presentation = (StoriesPresentation) obj3;
        Snapshot error = (Snapshot) obj4;
        ValidateCheckoutAction action = new ValidateCheckoutAction(5, continuation);
        action.page = page;
        action.enabled = enabled;
        action.presentation = presentation;
        action.error = error;
        return action.l(w1.w_2.a);
    }

    @Override
    public final Object l(Object obj) {
        ViewUtils.I0(obj);
        Page page = this.page;
        boolean enabled = this.enabled;
        StoriesPresentation presentation = this.presentation;
        Snapshot error = this.error;
        // Short-circuit order matters: with enabled false the page is never read, so a null page
        // then gives false, not a NullPointerException. A non-empty navigation list, a non-null
        // viewer or any error also gives false.
        return Boolean.valueOf(enabled && page.signedIn && !page.loading && !page.busy && page.navigation.entries.isEmpty() && presentation.viewer == null && error == null);
    }
}
