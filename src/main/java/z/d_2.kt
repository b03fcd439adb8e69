/* Hand-on: androidx AccessibilityActionCompat's click action, under the name its callers use. */
package z

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

object d_2 {
    @JvmField
    val e: AccessibilityActionCompat = AccessibilityActionCompat.ACTION_CLICK
}
