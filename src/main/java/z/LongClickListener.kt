/* Hand-on: androidx AccessibilityViewCommand, whose perform its implementers write as onTap. */
package z

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand

interface LongClickListener : AccessibilityViewCommand {
    fun onTap(view: View): Boolean

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean = onTap(view)
}
