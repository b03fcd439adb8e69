/*
 * Measures how wide a tab button must be for a given label.
 */
package app.update

import android.view.View
import android.widget.Button
import kotlin.math.ceil
import place.psycho.prototype.frameworks.ui.app.RootTabBar

class TabMeasurer(
    val tabBar: RootTabBar,
    val button: Button,
    val tabView: View,
    val title: String,
    val shortTitle: String,
) {
    // Width needed to show the label on the button, never below the bar's minimum.
    fun measureWidth(
        label: String,
    ): Int {
        val minimum =
            tabBar.touchTargetSize
        val text =
            button.paint.measureText(
                label,
            )
        val padding =
            button.compoundPaddingLeft +
                button.compoundPaddingRight
        val desired =
            ceil(text).toInt() + padding
        // The text width is rounded up, then the compound padding and one pixel are added: a
        // 57.3px label with 32px of padding needs 91px, and a shorter label falls back to
        // touchTargetSize.
        return maxOf(minimum, desired + 1)
    }
}
