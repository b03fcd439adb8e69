/* Accessibility helpers of the place details. */
package app.ui.access

import android.view.View
import android.view.ViewGroup
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat

object A11y {
    /** Makes a card read as one item: focusable itself, its children not separately. */
    @JvmStatic
    fun group(view: ViewGroup) {
        view.isFocusable = true
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        for (index in 0 until view.childCount) {
            view.getChildAt(index).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    @JvmStatic
    fun setDelegate(view: View, delegate: AccessibilityDelegateCompat) = ViewCompat.setAccessibilityDelegate(view, delegate)
}
