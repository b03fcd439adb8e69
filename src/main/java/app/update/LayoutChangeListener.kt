/*
 * Keeps a view's padding in step with the bars around it: registered on the top bar and the
 * bottom bar (either may be null), it re-applies MessagingUtils.applyPadding to [host] on every
 * layout change of either, from the host's own top and bottom padding captured at bind time.
 */
package app.update

import android.view.View
import messaging.support.MessagingUtils

class LayoutChangeListener(
    private val host: View,
    private val top: Int,
    private val topBar: View?,
    private val bottom: Int,
    private val bottomBar: View?,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        MessagingUtils.applyPadding(host, this.top, topBar, this.bottom, bottomBar)
    }
}
