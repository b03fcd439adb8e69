/*
 * Click handler for an input dialog fragment, with the action chosen by kind. kind 0 dismisses the
 * fragment with all three flags false. Any other kind gets the presenter from the fragment's view
 * model and launches a LoadStateCoroutine on it, passing true first.
 */
package app.ui;

import app.account.KeysPresenter;
import app.account.LoadStateCoroutine;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final InputDialogFragment fragment;

    public ActionClickListener2(InputDialogFragment dialogFragment, int i) {
        this.kind = i;
        this.fragment = dialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                fragment.dismissWith(false, false, false);
                break;
            default:
                KeysPresenter keysPresenter = fragment.getViewModel().keysPresenter();
                // The coroutine is built with the same presenter it is launched on, plus null and
                // 0 (mode 0 adds the typed key); true marks the presenter as adding.
                keysPresenter.setAdding(true, new LoadStateCoroutine(keysPresenter, null, 0));
                break;
        }
    }
}
