/*
 * A row of a detail list built from one card's content: a card, a search toggle or a message.
 * DetailAdapter builds one child view per row by its kind, and ItemComparator matches rows by it.
 */
package app.ui2

interface CardContent
