/*
 * A message row plus the first and last flags that set its spacing and corners.
 */
package app.chat

import tickets.TicketMessageRow

internal data class TicketMessageItem(
    val message: TicketMessageRow,
    val first: Boolean,
    val last: Boolean,
)
