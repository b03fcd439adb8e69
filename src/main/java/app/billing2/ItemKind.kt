/*
 * Kind of a receipt line: reserved room time, a bonus, or a piece item (any other type).
 */
package app.billing2

enum class ItemKind {
    RESERVATION_TIME,
    BONUS,
    PIECE,
}
