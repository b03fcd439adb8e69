/*
 * Keyboard action listener whose kind picks the behaviour. Kind 0 hides the keyboard of the
 * fragment's host activity on a search action. Kind 1 asks the verify-code screen to resend on a
 * done action. Any other kind clears the search form. The returned boolean tells TextView whether
 * the action was consumed.
 */
package app.booking5;

import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Set;

import app.coroutine.AppUtils;
import app.ui.SearchFormBinder;
import app.ui.VerifyCodeScreen;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean z = true;
        switch (this.kind) {
            case 0:
                Object obj = this.target;
                Set set = BookingHostFragment.reservationTabs;
                // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions return false, leaving them to
                // the default handling.
                if (i != 3) {
                    z = false;
                }
                if (z) {
                    AppUtils.hideKeyboard(((BookingHostFragment) obj).getHostActivity());
                    break;
                }
                break;
            case 1:
                // 6 is EditorInfo.IME_ACTION_DONE.
                if (i != 6) {
                    z = false;
                }
                if (z) {
                    ((VerifyCodeScreen) this.target).getOnResendRequest().invoke();
                    break;
                }
                break;
            default:
                ((SearchFormBinder) this.target).onClear.invoke();
                return false;
        }
        return z;
    }
}
