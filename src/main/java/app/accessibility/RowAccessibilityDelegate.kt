/*
 * Accessibility of a clickable row (an icon and a title in a LinearLayout): kind 2 reads the row
 * as one button; other kinds keep the default.
 */
package app.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class RowAccessibilityDelegate(private val kind: Int) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (kind == 2) info.className = "android.widget.Button"
    }
}
