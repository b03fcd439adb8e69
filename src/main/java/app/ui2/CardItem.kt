/*
 * A review card row of the reviews list (FilterPanel): DetailAdapter builds the card's view from
 * it, and ItemComparator matches two rows by the card's id.
 */
package app.ui2

import app.model.ReviewCardModel

data class CardItem(val card: ReviewCardModel) : CardContent
