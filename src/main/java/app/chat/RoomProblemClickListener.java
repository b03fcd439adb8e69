/*
 * Sends clicks on the room problem screen to the callbacks held by its binding, chosen by a fixed
 * code. Codes 0 to 4 call reload, login, send, openRequests and allowRetry. Any other code opens
 * the ticket that was sent.
 */
package app.chat;

import android.view.View;

import app.ui.binding.RecyclerScreenBinding;
import tickets.RoomProblemViewModel;

public final class RoomProblemClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerScreenBinding owner;

    public RoomProblemClickListener(RecyclerScreenBinding owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((RoomProblemActions) this.owner.callbacks).reload.invoke();
                return;
            case 1:
                ((RoomProblemActions) this.owner.callbacks).login.invoke();
                return;
            case 2:
                ((RoomProblemActions) this.owner.callbacks).send.invoke();
                return;
            case 3:
                ((RoomProblemActions) this.owner.callbacks).openRequests.invoke();
                return;
            case 4:
                ((RoomProblemActions) this.owner.callbacks).allowRetry.invoke();
                return;
            // Does nothing unless both the view model and its sentId are present. For example, a
            // model with sentId 42 opens ticket 42.
            default:
                RoomProblemViewModel viewModel = (RoomProblemViewModel) this.owner.messageView;
                if (viewModel != null) {
                    Long id = viewModel.getSentID();
                    if (id != null) {
                        ((RoomProblemActions) this.owner.callbacks).openTicket.invoke(id);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
