/*
 * One warning that comes with a move quote (MoveQuote.warnings): the text the server gives with
 * the estimate of a change (the estimate's "warning"), shown to the user before the move is
 * confirmed.
 */
package app.booking4

data class MoveWarning(val text: String)
