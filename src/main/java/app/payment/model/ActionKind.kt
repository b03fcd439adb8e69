/*
 * Kind of a payment sheet action button. The renderer dispatches on the ordinal: reload the
 * session, book the offered slot, open the booking, open support, show the details.
 */
package app.payment.model

/** The same kind under the name the action model uses. */
typealias DestinationArgs = ActionKind

enum class ActionKind {
    RELOAD,
    BOOK_SLOT,
    OPEN_BOOKING,
    SUPPORT,
    DETAILS,
}
