/*
 * One accessibility property of a view, set the way androidx's ViewCompat sets it: from the API
 * level where the platform has the property (minSdk) it goes to the view itself, below that it is
 * kept in the view's tag at tagKey; a changed value is announced with an accessibility event of
 * contentChangeType when a screen reader is listening. Kind 2 is the state description (what
 * VerifyCodeScreen sets on its helper button); app.update.ViewUtils.textField is that property.
 */
package app.view

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class FieldSetter<T>(
    private val tagKey: Int,
    private val type: Class<T>,
    private val contentChangeType: Int,
    private val minSdk: Int,
    private val kind: Int,
) {
    fun get(view: View): T? = if (Build.VERSION.SDK_INT >= minSdk) {
        type.cast(frameworkGet(view))
    } else {
        view.getTag(tagKey)?.let { type.cast(it) }
    }

    fun set(view: View, value: T?) {
        if (get(view) == value) return
        if (Build.VERSION.SDK_INT >= minSdk) {
            frameworkSet(view, value)
        } else {
            view.setTag(tagKey, value)
            val manager = view.context.getSystemService(AccessibilityManager::class.java)
            if (manager != null && manager.isEnabled && view.isAttachedToWindow) {
                val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
                event.contentChangeTypes = contentChangeType
                view.sendAccessibilityEventUnchecked(event)
            }
        }
    }

    private fun frameworkGet(view: View): Any? = when (kind) {
        2 -> view.stateDescription
        else -> throw IllegalArgumentException("FieldSetter kind $kind")
    }

    private fun frameworkSet(view: View, value: T?) {
        when (kind) {
            2 -> view.stateDescription = value as CharSequence?
            else -> throw IllegalArgumentException("FieldSetter kind $kind")
        }
    }
}
