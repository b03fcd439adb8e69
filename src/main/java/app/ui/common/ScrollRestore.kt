/*
 * Posted after the centre details are redrawn (code 9): when a different centre is shown (or the
 * first), the details scroll back to the top; the same centre keeps its position.
 */
package app.ui.common

import app.details.PlaceDetailsController
import app.details.PlaceDetailsUi

class ScrollRestore(
    private val previous: PlaceDetailsUi?,
    private val code: Int,
    private val controller: PlaceDetailsController,
) : Runnable {
    override fun run() {
        if (code != 9) return
        if (previous == null || previous.title != controller.shown?.title) {
            controller.binding.scroll.scrollTo(0, 0)
        }
    }
}
