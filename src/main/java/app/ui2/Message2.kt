/*
 * A message row of the reviews list (FilterPanel: the content's empty text), shown by DetailAdapter
 * as a plain text view.
 */
package app.ui2

data class Message2(val text: String) : CardContent
