/*
 * The board's visible area, as the board's "fit" button drives it through ActionReference kind 9:
 * fit() frames the whole board in the view.
 */
package app.board

interface BoardViewport {
    fun fit()
}
