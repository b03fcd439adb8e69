/*
 * Click handler whose kind picks the callback to run from the layout's state: 0 runs onPrimary,
 * and any other value runs onSecondary. state is read at click time, so a replaced state object
 * takes effect without creating a new listener.
 */
package app.ui;

import android.view.View;

/** Runs the primary or the secondary callback of the layout's state. */
public final class MenuClickListener implements View.OnClickListener {

  public final AuthPromptLayout owner;
  public final int kind;

  public MenuClickListener(AuthPromptLayout authPromptLayout, int i) {
    this.kind = i;
    this.owner = authPromptLayout;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        this.owner.getState().onPrimary.invoke();
        break;
      default:
        this.owner.getState().onSecondary.invoke();
        break;
    }
  }
}
