/*
 * Deferred menu action bound to one PageData item. invoke passes that item to the state callback
 * chosen by kind and returns w1.w_2.a in every branch. ClickHandler builds one of these per menu
 * row.
 */
package app.ui;

import app.registration.PassportPage;

/**
 * Item menu actions: edit / share / select / delete.
 * Each branch dispatches to the corresponding callback in {@link AuthPromptLayout#state}.
 */
public final class PageDataAction implements kotlin.jvm.functions.Function0 {

  public final AuthPromptLayout owner;
  public final PassportPage item;
  public final int kind;

  public PageDataAction(AuthPromptLayout authPromptLayout, PassportPage passport, int i) {
    this.kind = i;
    this.owner = authPromptLayout;
    this.item = passport;
  }

  @Override
  public final Object invoke() {
    // Kind 0 goes to onEdit, 1 to onShare, 2 to onSelect and anything else to onDelete. state is
    // read on each call, so the callback in place when the row is tapped is the one used.
    switch (this.kind) {
      case 0:
        this.owner.getState().onEdit.invoke(this.item);
        return w1.w_2.a;
      case 1:
        this.owner.getState().onShare.invoke(this.item);
        return w1.w_2.a;
      case 2:
        this.owner.getState().onSelect.invoke(this.item);
        return w1.w_2.a;
      default:
        this.owner.getState().onDelete.invoke(this.item);
        return w1.w_2.a;
    }
  }
}
