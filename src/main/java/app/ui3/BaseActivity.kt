/*
 * Activity base that sends every key and shortcut event through b_2 before normal dispatch, runs
 * G.b after the platform onCreate, and calls stateHelper's h before state is saved.
 */
package app.ui3

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import O.G
import O.u_2
import O.w_2
import Q0.b_2

abstract class BaseActivity : Activity(), u_2, androidx.lifecycle.LifecycleOwner {

    val stateHelper = w_2(this)

    override val lifecycle: androidx.lifecycle.Lifecycle get() = stateHelper

    /**
     * Reaches the platform dispatchKeyEvent directly, skipping this class's override.
     */
    @Suppress("RedundantOverride")
    override fun e(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decorView = window.decorView
        // A true result from b_2.n ends dispatch before b_2.o sees the event.
        if (b_2.n(decorView, event)) return true
        return b_2.o(this, decorView, this, event)
    }

    @Suppress("DEPRECATION")
    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val decorView = window.decorView
        if (b_2.n(decorView, event)) return true
        return super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        G.b(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        stateHelper.h()
        super.onSaveInstanceState(outState)
    }

}
