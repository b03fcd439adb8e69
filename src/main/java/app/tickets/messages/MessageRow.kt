/* A ticket message row with its first/last flags, as MessageAdapter lists it (app.chat.TicketMessageItem). */
package app.tickets.messages

internal typealias MessageRow = app.chat.TicketMessageItem
