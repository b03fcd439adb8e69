/* Binders of small state views: a text badge, and a load-state block with its actions. */
package app.ui.status

import android.view.View
import android.widget.TextView
import app.booking5.RetryAction
import app.booking5.SupportAction
import app.databinding.LoadingStateBinding
import app.ui.LoadState

object StateViews {
    @JvmStatic
    fun bindBadge(view: TextView, badge: String) {
        view.text = badge
        view.contentDescription = badge
    }

    /**
     * Shows the load state's message with retry and sign-in as it asks; support is offered with
     * retry. The block is hidden while loading and when there is nothing to say.
     */
    @JvmStatic
    fun bindLoadState(binding: LoadingStateBinding, state: LoadState, retry: RetryAction, support: SupportAction) {
        val visible = !state.loading && (state.message != null || state.retry || state.signIn)
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
        binding.message.text = state.message
        binding.message.visibility = if (state.message != null) View.VISIBLE else View.GONE
        binding.retryButton.visibility = if (state.retry) View.VISIBLE else View.GONE
        binding.retryButton.setOnClickListener { retry.retry() }
        binding.supportButton.visibility = if (state.retry) View.VISIBLE else View.GONE
        binding.supportButton.setOnClickListener { support.openSupport() }
        binding.signInButton.visibility = if (state.signIn) View.VISIBLE else View.GONE
    }
}
