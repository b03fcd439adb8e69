/*
 * Flow collector whose kind decides how each emitted value is handled. Kind 0 treats the value as
 * a url string and opens it in a custom tab from the MainActivity target. Any other kind takes a
 * payment ViewState and writes its resume flag into the BookingViewModel's page state. The target
 * is cast to the type its kind expects, and emit always returns Unit without suspending.
 */
package app.booking5;

import android.net.Uri;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.payment.ui.CustomTabsLauncher;
import app.payment2.ViewState;
import kotlinx.coroutines.flow.MutableStateFlow;
import payment.PaymentSession;
import place.psycho.prototype.MainActivity;

public final class ActionResultHandler implements app.state.Continuation {
    public final int kind;
    public final Object target;

    public ActionResultHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                int i = MainActivity.DEFAULT_FLAGS;
                MainActivity mainActivity = (MainActivity) obj2;
                // When the custom tab cannot be opened, a short toast (duration 0 is
                // Toast.LENGTH_SHORT) with a fixed string resource is shown instead.
                if (!((CustomTabsLauncher) mainActivity.lazyRootState.getValue()).openInCustomTab(Uri.parse(str), true)) {
                    Toast.makeText(mainActivity, 2131689559, 0).show();
                }
                break;
            default:
                ViewState viewState = (ViewState) obj;
                PaymentSession paymentSession = viewState.getSession();
                // z is true only when a session exists and has shouldResume set. With a null
                // session, false is written.
                boolean z = paymentSession != null && paymentSession.getShouldResume();
                BookingViewModel bookingViewModel = (BookingViewModel) obj2;
                // retry until the state update wins against concurrent writers
                while (true) {
                    MutableStateFlow mutableStateFlow = bookingViewModel.stateFlow;
                    Object value = mutableStateFlow.getValue();
                    Page page = (Page) value;
                    // Copies the page read in this pass with z passed in. compareAndSet fails if
                    // another writer replaced that exact value, and the loop then rereads.
                    if (mutableStateFlow.compareAndSet(value, page.withResumePayment(z))) {
                        break;
                    }
                }
                break;
        }
        return unit;
    }
}
