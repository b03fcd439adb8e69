/*
 * Pairs an integer id with a display name, used as a filter option.
 */
package app.chart

data class NamedId(
    val id: Int,
    val name: String,
)
