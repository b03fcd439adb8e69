/*
 * Turns a fixed action code into a click on the chat panel. Codes 0 to 4 each call one of the
 * host's callbacks: login, reload, openWeb, earlier, send. Any other code builds a popup menu
 * anchored to the panel's menu button.
 */
package app.chat;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

public final class ChatMenuClickListener implements View.OnClickListener {
    public final int action;
    public final ChatPanel owner;

    public ChatMenuClickListener(ChatPanel owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The code is fixed at construction, so one class serves every button.
        switch (this.action) {
            case 0:
                this.owner.getHostCallbacks().login.invoke();
                return;
            case 1:
                this.owner.getHostCallbacks().reload.invoke();
                return;
            case 2:
                this.owner.getHostCallbacks().openWeb.invoke();
                return;
            case 3:
                this.owner.getHostCallbacks().earlier.invoke();
                return;
            case 4:
                this.owner.getHostCallbacks().send.invoke();
                return;
            // Covers every value outside 0 to 4, negatives included, for example 5 or -1.
            default:
                // A new popup is built on each click, so each menu gets fresh item listeners.
                PopupMenu menu = new PopupMenu(owner.getContext(), (ImageButton) owner.getBinding().trailingView);
                // Each item's PageMenuClickListener index (0, 1, 2) follows the order the items
                // are added.
                menu.getMenu().add(2131690027).setOnMenuItemClickListener(new PageMenuClickListener(owner, 0));
                menu.getMenu().add(2131690032).setOnMenuItemClickListener(new PageMenuClickListener(owner, 1));
                menu.getMenu().add(2131690972).setOnMenuItemClickListener(new PageMenuClickListener(owner, 2));
                menu.show();
                return;
        }
    }
}
