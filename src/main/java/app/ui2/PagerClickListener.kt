/*
 * Long-click handler: direction 0 opens the gallery viewer, 1 steps back one page, and any other
 * value steps forward.
 */
package app.ui2

import app.accessibility.LongClickListener
import android.view.View

class PagerClickListener(
	private val overlay: GalleryOverlay,
	private val direction: Int,
) : LongClickListener
{
	override fun onLongClick(viewTemp: View): Boolean = when (direction) {
		0 -> {
			overlay.openViewer()
			true
		}
		1 -> overlay.step(-1)
		else -> overlay.step(1)
	}
}
