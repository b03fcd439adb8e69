/*
 * The views of a load-state block (StateViews.bindLoadState): a message with retry, sign-in and
 * support buttons below it.
 */
package app.databinding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class LoadingStateBinding(
    @JvmField val root: LinearLayout,
    @JvmField val message: TextView,
    @JvmField val retryButton: Button,
    @JvmField val signInButton: Button,
    @JvmField val supportButton: Button,
)
