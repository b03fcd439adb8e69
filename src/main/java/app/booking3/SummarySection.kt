/*
 * Titled section of a month summary, holding untyped rows for display.
 */
package app.booking3

/** One titled part of a month summary. */
data class SummarySection(val title: String, val rows: List<Any>) {
    override fun toString(): String = "Part(title=$title, rows=$rows)"
}
