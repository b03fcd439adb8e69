/*
 * How a price row is shown. The row renderer styles rows by position: ITEM plain, REFERENCE and
 * NOTE in the secondary colour (REFERENCE struck through), DEDUCTION green, TOTAL bold, HEADER as
 * a heading without an amount.
 */
package app.pricing

enum class DisplayKind {
    ITEM,
    REFERENCE,
    DEDUCTION,
    TOTAL,
    NOTE,
    HEADER,
}

/** The row kind, under the name the text formatter uses. */
typealias RowKind = DisplayKind

/** The row kind, under the name the row renderer uses. */
typealias PriceRowKind = DisplayKind
