/*
 * Handles three clicks on a VerifyCodeScreen by mode. Mode 0 runs onResendRequest; then, if a code
 * was requested and nothing is being sent, the view model returns to the phone stage (a new
 * SignInState stamped with the current clock). Mode 1 flips the header mode. Other
 * modes run a request that wraps the screen's dial method.
 */
package app.ui;

import app.account.AuthViewModel;
import app.account.SignInState;
import app.booking5.FunctionRefAdapter;

import android.view.View;

public final class PaymentClickListener implements View.OnClickListener {
    public final int mode;
    public final VerifyCodeScreen owner;

    public PaymentClickListener(VerifyCodeScreen verifyCodeScreen, int i) {
        this.mode = i;
        this.owner = verifyCodeScreen;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                VerifyCodeScreen verifyCodeScreen = owner;
                verifyCodeScreen.getOnResendRequest().invoke();
                AuthViewModel viewModel = verifyCodeScreen.getController();
                SignInState value = viewModel.getState().getValue();
                // If codeRequested is false or the state is sending, the click does nothing beyond
                // onResendRequest; otherwise the call wait stops and a new phone-stage state is
                // published, stamped with the current clock.
                if (viewModel.getCodeRequested() && !value.getSending()) {
                    viewModel.returnToPhone();
                }
                return;
            }
            case 1: {
                VerifyCodeScreen verifyCodeScreen = owner;
                // Passes the negation of extrasShown, so each click toggles between the two header
                // modes.
                verifyCodeScreen.setHeaderMode(!verifyCodeScreen.extrasShown);
                return;
            }
            default: {
                VerifyCodeScreen verifyCodeScreen = owner;
                verifyCodeScreen.getController().requestCode(true, (kotlin.jvm.functions.Function1) new FunctionRefAdapter(1, verifyCodeScreen, VerifyCodeScreen.class, "dialNumber", "dialNumber(Ljava/lang/String;)V", 0, 7));
                return;
            }
        }
    }
}
