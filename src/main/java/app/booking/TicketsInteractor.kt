/*
 * The support use cases go by two names: TicketsInteractor is MessageService, whose repository is
 * the TicketRepository it sends through.
 */
package app.booking

typealias TicketsInteractor = MessageService
