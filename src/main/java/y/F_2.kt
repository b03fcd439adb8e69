/* Hand-on: androidx ViewCompat's accessibility helpers, under the names their callers use. */
package y

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.accessibility.AccessibilityViewCommand

object F_2 {
    @JvmStatic
    fun a(view: View, label: CharSequence, command: AccessibilityViewCommand): Int =
        ViewCompat.addAccessibilityAction(view, label, command)

    @JvmStatic
    fun f(view: View, action: AccessibilityActionCompat, label: CharSequence?, command: AccessibilityViewCommand?) =
        ViewCompat.replaceAccessibilityAction(view, action, label, command)

    @JvmStatic
    fun g(view: View, delegate: AccessibilityDelegateCompat?) = ViewCompat.setAccessibilityDelegate(view, delegate)

    @JvmStatic
    fun h(view: View, isHeading: Boolean) = ViewCompat.setAccessibilityHeading(view, isHeading)

    @JvmStatic
    fun i(view: View, title: CharSequence?) = ViewCompat.setAccessibilityPaneTitle(view, title)

    /**
     * The step ViewCompat takes before it gives a view an accessibility delegate: a view whose
     * importance for accessibility is still auto is made important.
     */
    @JvmStatic
    fun j(view: View) {
        if (ViewCompat.getImportantForAccessibility(view) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
    }
}
