/* Hand-on: androidx core KeyEventDispatcher.Component, whose superDispatchKeyEvent its implementers override as e. */
package O

import android.view.KeyEvent
import androidx.core.view.KeyEventDispatcher

interface u_2 : KeyEventDispatcher.Component {
    fun e(event: KeyEvent): Boolean

    override fun superDispatchKeyEvent(event: KeyEvent): Boolean = e(event)
}
