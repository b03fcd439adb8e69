/*
 * One price line's title, amount text, formula lines and DisplayKind, as RowFormatter renders.
 */
package app.pricing

data class PriceRow(
    val title: String,
    val amount: String,
    val formulas: List<String>,
    val kind: DisplayKind
)
