/*
 * A ticket with its messages, as SupportUtilsKt.ticketPage reads it: the same thing as
 * app.support.SupportThread, which the ticket screens and TicketRepository use.
 */
package tickets

typealias TicketDetail = app.support.SupportThread
