/*
 * A DiffUtil callback for lists of many row types. The type is chosen by a kind number fixed at
 * construction. Both methods cast to that kind's type, so an adapter using it must hold only items
 * of that type, or the cast throws.
 */
package app.booking5

import androidx.recyclerview.widget.DiffUtil
import tickets.ChatRow
import app.booking3.BookingListRow
import app.cart2.Row as HistoryRow
import app.items.ListItem
import app.chat.TicketMessageItem
import app.model.RoomCard2
import app.profile.ProfileRow
import app.schedule.DateCell
import app.schedule.ScheduleHubRow
import app.schedule.ScheduleRow
import app.ui2.CardContent
import app.ui2.CardItem

internal class ItemComparator<T>(private val kind: Int) :
    DiffUtil.ItemCallback<T>() {
    /**
     * Contents are compared with the type's own equals, which decides whether a matched row is
     * rebound.
     */
    override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = when (this.kind) {
        0 -> oldItem as RoomCard2 == newItem as RoomCard2
        1 -> oldItem as ProfileRow == newItem as ProfileRow
        2 -> oldItem as BookingListRow == newItem as BookingListRow
        3 -> oldItem as HistoryRow == newItem as HistoryRow
        4 -> oldItem as CardContent == newItem as CardContent
        5 -> oldItem as DateCell == newItem as DateCell
        6 -> oldItem as ScheduleRow == newItem as ScheduleRow
        7 -> oldItem as ScheduleHubRow == newItem as ScheduleHubRow
        8 -> oldItem as ListItem == newItem as ListItem
        9 -> oldItem as ChatRow == newItem as ChatRow
        else -> oldItem as TicketMessageItem == newItem as TicketMessageItem
    }

    /**
     * Identity uses each type's key: the id for rooms, chats and messages, the date for date
     * cells, the minute for schedule rows, and the key for hub rows and list items.
     */
    override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = when (this.kind) {
        0 -> (oldItem as RoomCard2).id == (newItem as RoomCard2).id
        // Profile rows and filters also need the same class, so two row kinds that share an id are
        // not matched.
        1 -> (oldItem as ProfileRow).javaClass == (newItem as ProfileRow).javaClass && oldItem.id == newItem.id
        2 -> (oldItem as BookingListRow).id == (newItem as BookingListRow).id && oldItem.javaClass == newItem.javaClass
        // Cart rows (DetailAdapter kind 1) match by the id of the item they wrap.
        3 -> (oldItem as HistoryRow).item.id == (newItem as HistoryRow).item.id
        4 -> {
            val old = oldItem as CardContent
            val new = newItem as CardContent
            // Card items match by their card's id. Any other card content counts as the same item
            // as any other row of its own class.
            if (old is CardItem && new is CardItem) old.card.id == new.card.id else old.javaClass == new.javaClass
        }
        5 -> (oldItem as DateCell).date == (newItem as DateCell).date
        6 -> (oldItem as ScheduleRow).minute == (newItem as ScheduleRow).minute
        7 -> (oldItem as ScheduleHubRow).key == (newItem as ScheduleHubRow).key
        8 -> (oldItem as ListItem).key == (newItem as ListItem).key
        9 -> (oldItem as ChatRow).id == (newItem as ChatRow).id
        else -> (oldItem as TicketMessageItem).message.id == (newItem as TicketMessageItem).message.id
    }
}
