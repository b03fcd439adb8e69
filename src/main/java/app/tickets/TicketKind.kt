/*
 * The kind of a support ticket (complaint or improvement): the support package's ComplaintType
 * under the name the ticket screens use.
 */
package app.tickets

typealias TicketKind = app.support.ComplaintType
