/*
 * Groups the views of an open image viewer; toString labels them as Viewer rather than
 * ViewerState.
 */
package app.ui2

import android.app.Dialog
import android.widget.FrameLayout
import android.widget.TextView
import app.zoom.ZoomTouchListener

data class ViewerState(
	val dialog: Dialog,
	val root: FrameLayout,
	val pages: SlideshowView,
	val counter: TextView,
	val touch: ZoomTouchListener,
) {
	override fun toString(): String =
		"Viewer(dialog=$dialog, root=$root, pages=$pages, counter=$counter, touch=$touch)"
}
