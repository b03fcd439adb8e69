/* Hand-on: androidx ViewCompat's accessibility-action helpers, under the names their callers use. */
package y

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.accessibility.AccessibilityViewCommand

/**
 * Thin handoffs to androidx ViewCompat; each one returns whatever ViewCompat returns.
 */
object ViewUtils {
    @JvmStatic
    fun setAccessibilityAction(view: View, action: AccessibilityActionCompat, label: CharSequence?, command: AccessibilityViewCommand?) =
        ViewCompat.replaceAccessibilityAction(view, action, label, command)

    /**
     * Removes by action id, not by the AccessibilityActionCompat object that
     * setAccessibilityAction takes.
     */
    @JvmStatic
    fun clearAccessibilityAction(view: View, actionId: Int) = ViewCompat.removeAccessibilityAction(view, actionId)

    /**
     * mode is one of ViewCompat's IMPORTANT_FOR_ACCESSIBILITY constants.
     */
    @JvmStatic
    fun setImportantForAccessibility(view: View, mode: Int) = ViewCompat.setImportantForAccessibility(view, mode)
}
