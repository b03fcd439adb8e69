/*
 * Changes the count of one room problem by one step through the count callback. Code 0 sends -1
 * and any other code sends +1, always with the problem's id.
 */
package app.chat;

import android.view.View;

import app.ui.binding.RecyclerScreenBinding;

public final class RoomProblemCountClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerScreenBinding owner;
    public final PageSectionHolder item;

    /**
     * The code comes last here, after the cutoff rule.
     */
    public RoomProblemCountClickListener(RecyclerScreenBinding owner, PageSectionHolder cutoffRule, int i) {
        this.action = i;
        this.owner = owner;
        this.item = cutoffRule;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 decreases the count, any other increases it
        switch (this.action) {
            case 0:
                ((RoomProblemActions) this.owner.callbacks).count.invoke(this.item.getType().getCode(), -1);
                return;
            default:
                ((RoomProblemActions) this.owner.callbacks).count.invoke(this.item.getType().getCode(), 1);
                return;
        }
    }
}
