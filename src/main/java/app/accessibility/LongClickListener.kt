/*
 * A custom accessibility action's command, under the name the schedule grid and the photo gallery
 * use: ViewCompat.addAccessibilityAction runs perform, which hands the view to onLongClick; its
 * result tells whether the action was handled.
 */
package app.accessibility

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand

fun interface LongClickListener : AccessibilityViewCommand {
    fun onLongClick(view: View): Boolean

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean = onLongClick(view)
}
