/*
 * Click listener built for one card and one kind. It holds the adapter rather than its callbacks,
 * so each click uses whatever room and reserve callbacks the adapter holds at that moment.
 */
package app.map;

import app.items.Card;

/** Click on a room card: kind 0 passes its room to room, else its key to reserve. */
public final class ItemClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final RoomCardAdapter owner;
    public final Card item;
    public ItemClickListener(RoomCardAdapter owner, Card item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Any kind other than 0 behaves like kind 1.
        switch (kind) {
            case 0:
                this.owner.getRoom().invoke(this.item.getRoom());
                return;
            default:
                this.owner.getReserve().invoke(this.item.getKey());
                return;
        }
    }
}
