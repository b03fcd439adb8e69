/*
 * Resolve outcome carrying the move quote that resolution produced.
 */
package app.booking7

import app.booking4.MoveQuote

data class Ready(val value: MoveQuote) : ResolveResult
