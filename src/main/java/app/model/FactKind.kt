/*
 * The kind of a room or booking fact, which picks its icon by ordinal (BookingState: 0 a check
 * mark, 1 an info sign, 2 a warning).
 */
package app.model

enum class FactKind {
    CHECK,
    INFO,
    WARNING,
}
