/*
 * The accessibility command behind the labelled click action that SlotSectionView puts on an
 * enabled door button. Opening a door takes a long press, which accessibility services cannot
 * hold, so kind 1 does what the held press does (DeferredActionRunnable kind 8): it hands the
 * holder's door to the section's long-press callback, which opens it. It is the only kind built.
 */
package app.widget

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.booking6.DoorButtonHolder
import app.booking6.SlotSectionView

internal class ButtonClickListener(
    private val holder: Any,
    private val kind: Int,
    private val target: Any,
) : AccessibilityViewCommand {
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean =
        when (kind) {
            1 -> {
                (target as SlotSectionView).onLongPress.invoke((holder as DoorButtonHolder).door)
                true
            }
            else -> throw IllegalArgumentException("ButtonClickListener kind $kind")
        }
}
