/* A ticket with its messages, as the ticket details screen shows it: app.support.SupportThread. */
package app.tickets.model

typealias TicketDetails = app.support.SupportThread
