/*
 * Accessibility settings of a view, done through androidx ViewCompat: a labelled action with the
 * command that performs it, its removal, the importance for accessibility, and the heading flag.
 */
package app.viewcompat

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.accessibility.AccessibilityAction

object ViewAccessibility {
    @JvmStatic
    fun setAccessibilityAction(view: View, action: AccessibilityAction, label: CharSequence?, command: AccessibilityViewCommand?) {
        ViewCompat.replaceAccessibilityAction(view, AccessibilityActionCompat(action.id, null), label, command)
    }

    @JvmStatic
    fun clearAccessibilityAction(view: View, actionId: Int) {
        ViewCompat.removeAccessibilityAction(view, actionId)
    }

    @JvmStatic
    fun setImportantForAccessibility(view: View, mode: Int) {
        ViewCompat.setImportantForAccessibility(view, mode)
    }

    @JvmStatic
    fun setAccessibilityHeading(view: View, heading: Boolean) {
        ViewCompat.setAccessibilityHeading(view, heading)
    }
}
