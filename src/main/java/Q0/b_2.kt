/* Hand-on: androidx core bundleOf and KeyEventDispatcher, under the names their callers use. */
package Q0

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.core.os.bundleOf
import androidx.core.view.KeyEventDispatcher

object b_2 {
    /**
     * Turns each pair into a Bundle entry under its key; a later pair with the same key replaces
     * an earlier one, and a value type a Bundle cannot hold makes bundleOf throw.
     */
    @JvmStatic
    fun i(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    /**
     * True when the event is consumed before the view hierarchy is dispatched to.
     */
    @JvmStatic
    fun n(root: View, event: KeyEvent): Boolean = KeyEventDispatcher.dispatchBeforeHierarchy(root, event)

    /**
     * True when the event was handled; the component's superDispatchKeyEvent, which u_2
     * implementers write as e, may be called during dispatch.
     */
    @JvmStatic
    fun o(component: KeyEventDispatcher.Component, root: View?, callback: Window.Callback?, event: KeyEvent): Boolean =
        KeyEventDispatcher.dispatchKeyEvent(component, root, callback, event)
}
