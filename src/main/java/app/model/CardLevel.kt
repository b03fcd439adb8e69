/*
 * A place or room card's level badge: its label and whether it gets the highlighted look.
 */
package app.model

data class CardLevel(
    val label: String,
    val highlighted: Boolean,
)
