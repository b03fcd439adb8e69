/*
 * The board panel, as its reload action (ActionReference kind 10) reaches it: reload() fetches the
 * board's content again.
 */
package app.board

interface BoardPanel {
    fun reload()
}
