/*
 * An accessibility action by its id: a custom action named by a view id (as the day cells use), or
 * the standard click action. ViewAccessibility turns it into the framework's action when it is set.
 */
package app.accessibility

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

class AccessibilityAction(val id: Int) {
    fun actionId(): Int = id

    companion object {
        @JvmField
        val CLICK = AccessibilityAction(AccessibilityActionCompat.ACTION_CLICK.id)
    }
}
