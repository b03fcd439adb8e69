/*
 * Handles three clicks on a VerifyCodeScreen by mode. Mode 0 runs onAction; then, if a code was
 * requested and nothing is being sent, it stops the timer job, clears the pending code and
 * publishes a new SignInState stamped with the current clock. Mode 1 flips the header mode. Other
 * modes run a request that wraps the screen's dial method.
 */
package app.ui;

import app.account.AuthViewModel;
import app.account.SignInState;
import app.booking5.ElapsedRealtimeSupplier;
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
                verifyCodeScreen.onAction.invoke();
                AuthViewModel viewModel = verifyCodeScreen.viewModel;
                SignInState value = (SignInState) ((kotlinx.coroutines.flow.MutableStateFlow) viewModel.state.a).getValue();
                // If codeRequested is false or the state is sending, the click does nothing beyond
                // onAction.
                if (viewModel.codeRequested && !value.sending) {
                    kotlinx.coroutines.Job timerJob = viewModel.timerJob;
                    if (timerJob != null) {
                        V1.B_2.f(timerJob);
                    }
                    // These are cleared even when no job existed, so timerJob and pendingCode are
                    // both null afterwards.
                    viewModel.timerJob = null;
                    viewModel.pendingCode = null;
                    // The time comes from ElapsedRealtimeSupplier.clock as a Number converted to
                    // long.
                    long now = ((Number) ElapsedRealtimeSupplier.clock.invoke()).longValue();
                    boolean callRequested = value.callRequested;
                    String phone = value.phone;
                    boolean confirmed = value.confirmed;
                    // Only phone, confirmed and callRequested are carried over from the current
                    // state, together with now.
                    SignInState next = new SignInState(phone, confirmed, callRequested, now, 8021);
                    kotlinx.coroutines.flow.MutableStateFlow mutableState = viewModel.mutableState;
                    // getClass throws NullPointerException if mutableState is null, before the new
                    // state is handed over.
                    mutableState.getClass();
                    mutableState.j(null, next);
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
                verifyCodeScreen.viewModel.runRequest(true, new FunctionRefAdapter(1, verifyCodeScreen, VerifyCodeScreen.class, "dial", "dial(Ljava/lang/String;)V", 0, 7));
                return;
            }
        }
    }
}
