/* The viewer's swipe-to-dismiss under the name ZoomTouchListener uses: app.zoom.ProgressListener. */
package app.zoom

typealias SwipeDismissCallback = ProgressListener
