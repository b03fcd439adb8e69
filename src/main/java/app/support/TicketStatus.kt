package app.support

/** Status of a support ticket: still pending, resolved or canceled. */
enum class TicketStatus {
    PENDING,
    RESOLVED,
    CANCELED,
}
