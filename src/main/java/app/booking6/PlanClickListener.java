/*
 * Click listener for four booking-form buttons, chosen by action code. Each branch works on the
 * BookingViewModel in views.params to show the current form, clear it, retry a failed submission,
 * or revert the day choice.
 */
package app.booking6;

import android.view.View;
import app.booking.state.CartLoaded;
import app.booking3.MessagingViews;
import app.booking4.BookingField;
import app.booking5.BookingViewModel;
import app.booking5.Page;
import app.booking7.BookingForm;
import app.booking7.Failed;
import app.booking7.ResolveConstants;
import app.booking7.RevertChange;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class PlanClickListener implements View.OnClickListener {
    public final int action;
    public final MessagingViews views;

    public PlanClickListener(MessagingViews views, int action) {
        this.action = action;
        this.views = views;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // Shows the form only when one exists and reports itself valid. Otherwise the
                    // click is ignored.
                    BookingViewModel viewModel = (BookingViewModel) views.getSecondary();
                    BookingForm form = viewModel.getCurrentForm();
                    if (form != null && form.isQuotable()) {
                        viewModel.showForm(form);
                    }
                    return;
                }
            case 1:
                ((BookingViewModel) views.getSecondary()).showForm(null);
                return;
            case 2:
                {
                    BookingViewModel viewModel = (BookingViewModel) views.getSecondary();
                    BookingForm form = viewModel.getCurrentForm();
                    if (form != null) {
                        // Only a form whose status is Failed is retried. Any other status, or no
                        // form at all, leaves the click without effect.
                        BookingForm failedForm = !(form.getQuote() instanceof Failed) ? null : form;
                        if (failedForm != null) {
                            BookingForm resolvedForm = failedForm.copy(failedForm.getDraft(), failedForm.getAvailability(), ResolveConstants.INSTANCE, failedForm.getChanged());
                            MutableStateFlow state;
                            Object value;
                            // Compare-and-set loop: it reads the current Page, builds a copy
                            // carrying a new CartLoaded that wraps the resolved form, and retries
                            // if another writer changed the state in between, so a concurrent
                            // update is never overwritten by a stale copy.
                            do {
                                state = viewModel.stateFlow;
                            } while (!state.compareAndSet(value = state.getValue(),
                                    ((Page) value).withCart(new CartLoaded(resolvedForm))));
                            // The state update runs first, so the page already carries the
                            // resolved form when submitForm runs.
                            viewModel.submitForm(resolvedForm);
                        }
                    }
                    return;
                }
            // Any other code sends a RevertChange for the DAY field as a slot intent.
            default:
                ((BookingViewModel) views.getSecondary()).handleSlotIntent(new RevertChange(BookingField.DAY));
                return;
        }
    }
}
