/*
 * Ties a view's window attachment to its screen, by kind; kind 1 (the only one its callers build)
 * is the home screen's hero image: once attached, the hero photo is loaded if it still needs to
 * be (HomeScreen.loadPhotoIfNeeded waits for a laid-out, attached view). Detaching needs nothing:
 * a load that finishes on a detached hero is dropped there.
 */
package app.fragment

import android.view.View
import app.ui2.HomeScreen

class AttachStateListener(
    private val kind: Int,
    private val target: Any,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            1 -> (target as HomeScreen).loadPhotoIfNeeded()
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
    }
}
