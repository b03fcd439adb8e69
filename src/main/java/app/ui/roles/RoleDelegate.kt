/*
 * Tells accessibility services which kind of control a plain view is. Role 4 is a button (a row
 * that opens something); role 0 is a heading.
 */
package app.ui.roles

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class RoleDelegate(private val role: Int) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        when (role) {
            0 -> info.isHeading = true
            4 -> info.className = "android.widget.Button"
        }
    }
}
