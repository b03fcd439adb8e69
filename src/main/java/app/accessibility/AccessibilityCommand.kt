/*
 * An accessibility action's command, by kind: 3 runs the given action (a wallet card's action
 * offered to accessibility services).
 */
package app.accessibility

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand

class AccessibilityCommand(val kind: Int, val action: Any?) : AccessibilityViewCommand {
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        when (kind) {
            3 -> (action as () -> Unit).invoke()
            else -> return false
        }
        return true
    }
}
