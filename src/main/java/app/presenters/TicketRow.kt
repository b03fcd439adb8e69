/*
 * A support ticket as the ticket list and the linked-ticket section show it: the same row as
 * tickets.TicketItem (id, place, date, status, open, unread, text, reply), under the name the
 * presenters use.
 */
package app.presenters

typealias TicketRow = tickets.TicketItem
