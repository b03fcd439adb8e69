/*
 * Forwards a click to the owner's BookingViewModel as a prompt action: mode 0 reports FOLLOW and
 * any other mode reports DISMISS. The view model is fetched through viewModel.getValue() on every
 * click rather than held here.
 */
package app.ui;

import app.auth2.DismissReason;
import app.booking5.BookingViewModel;

import android.view.View;

public final class FollowClickListener implements View.OnClickListener {
    public final int mode;
    public final VerifyDialogFragment owner;

    public FollowClickListener(VerifyDialogFragment verifyDialogFragment, int i) {
        this.mode = i;
        this.owner = verifyDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((BookingViewModel) owner.viewModel.getValue()).onPromptAction(DismissReason.FOLLOW);
                return;
            default:
                ((BookingViewModel) owner.viewModel.getValue()).onPromptAction(DismissReason.DISMISS);
                return;
        }
    }
}
