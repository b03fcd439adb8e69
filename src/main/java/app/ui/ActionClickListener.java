/*
 * Handles three button actions on one ProfileFormBinder, chosen by mode at construction, and every
 * branch first runs onSubmit. Mode 0 submits the form as a draft, or runs onSave when there is
 * no baseline. Mode 1 has the presenter send a request wrapping its interactor's
 * resendEmailConfirmation. Any other mode calls load.
 */
package app.ui;

import app.account.PassportPresenter;
import app.account.ProfileEdits;
import app.account.SubmitDraftCoroutine;
import app.auth2.RequestRunner;
import app.booking5.FunctionRefAdapter;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final ProfileFormBinder owner;

    public ActionClickListener(ProfileFormBinder binder, int i) {
        this.mode = i;
        this.owner = binder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ProfileFormBinder binder = owner;
                binder.onSubmit.invoke();
                if (binder.hasBaseline) {
                    ProfileEdits readForm = binder.readForm();
                    PassportPresenter presenter = binder.controller;
                    // getClass throws NullPointerException when controller is null, before setForm
                    // can run.
                    presenter.getClass();
                    // The form is stored on the presenter before the request is sent, and the same
                    // ProfileEdits is given to SubmitDraftCoroutine with flag 1.
                    presenter.setForm(readForm);
                    presenter.sendRequest(false, new SubmitDraftCoroutine(1, presenter, readForm));
                    return;
                }
                binder.onSave.invoke();
                return;
            }
            case 1: {
                ProfileFormBinder binder = owner;
                binder.onSubmit.invoke();
                PassportPresenter presenter = binder.controller;
                presenter.getClass();
                RequestRunner coroutineController = presenter.getInteractor();
                // Only a reference to the interactor's method is built here and handed to
                // sendRequest; nothing is called on the interactor directly.
                FunctionRefAdapter resend = new FunctionRefAdapter(1, coroutineController, RequestRunner.class, "resendEmailConfirmation", "resendEmailConfirmation(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 11);
                presenter.sendRequest(false, continuation -> resend.invoke(continuation));
                return;
            }
            // Any mode besides 0 and 1, such as 2 or -1, lands here.
            default: {
                ProfileFormBinder binder = owner;
                binder.onSubmit.invoke();
                binder.controller.load();
                return;
            }
        }
    }
}
