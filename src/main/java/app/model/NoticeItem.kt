/*
 * A notice row of the room selection list (BookingTextFormatter.buildSharingItems): the empty-list
 * hint or the partner-rooms warning. choice marks the notice that stands among choosable rows.
 */
package app.model

data class NoticeItem(val id: String, val text: String, val choice: Boolean) : ListItem {
    /** The row's id is its list key. */
    override val key: String get() = id
}
