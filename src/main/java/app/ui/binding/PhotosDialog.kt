/* The photo list dialog under the name its opener uses: ScreenBinding's loading-dialog form. */
package app.ui.binding

typealias PhotosDialog = ScreenBinding
