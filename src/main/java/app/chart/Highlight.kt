/*
 * A search category's highlight: a title, an action label and the facts listed under it.
 */
package app.chart

data class Highlight(
    val title: String,
    val action: String,
    val facts: List<String>,
)
