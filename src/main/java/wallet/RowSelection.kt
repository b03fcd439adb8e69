/* A selection in the wallet's card list: the presenter of the selected row, or null for none (ActionDispatcher 17). */
package wallet

data class RowSelection(val presenter: Any?)
