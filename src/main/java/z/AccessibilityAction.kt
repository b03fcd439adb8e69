/* Hand-on: androidx AccessibilityActionCompat's click action, which the story progress bar relabels, under the name its callers use. */
package z

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

object AccessibilityAction {
    @JvmField
    val progressAction: AccessibilityActionCompat = AccessibilityActionCompat.ACTION_CLICK
}
