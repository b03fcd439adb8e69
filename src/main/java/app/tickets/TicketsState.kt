/*
 * The support tickets' state as the ticket details screen reads it: support.SupportState, whose
 * `thread` holds the open ticket with its messages (SupportContent.data).
 */
package app.tickets

typealias TicketsState = support.SupportState
