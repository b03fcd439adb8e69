/*
 * Reacts to layout changes in two ways, chosen by kind. Kind 0 asks a product panel to restack a
 * status row when the width changes. Any other kind resizes a centred portrait player box whenever
 * the width or height changes.
 */
package app.ui2

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import app.story.StoryDialog
import app.ui.binding.StatusPanelBinding

class LayoutChangeListener2(
    val firstTarget: Any,
    val kind: Int,
    val secondTarget: Any?,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (kind) {
            0 -> {
                if (right - left != oldRight - oldLeft) {
                    (firstTarget as ProductDetailPanel).stackRowIfNeeded(secondTarget as StatusPanelBinding)
                }
            }

            else -> {
                val widthChanged = right - left != oldRight - oldLeft
                if (widthChanged || bottom - top != oldBottom - oldTop) {
                    // The box is capped by both the height minus a 16 dp margin and a 9:16 height
                    // from the width, so it always fits.
                    val maxHeight = minOf(
                        view.height - (firstTarget as StoryDialog).dpToPx(16),
                        view.width * 16 / 9,
                    )
                    val playerHeight = maxHeight.coerceAtLeast(1)
                    // Integer division: with height 1872, width is 1872 * 9 / 16 = 1053, and both
                    // values are kept at least 1.
                    val playerWidth = (playerHeight * 9 / 16).coerceAtLeast(1)
                    val layoutParams = FrameLayout.LayoutParams(
                        playerWidth,
                        playerHeight,
                        Gravity.CENTER,
                    )
                    (secondTarget as FrameLayout).layoutParams = layoutParams
                }
            }
        }
    }
}
