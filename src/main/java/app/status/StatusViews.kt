/*
 * Binds the status row of a billing list (DetailAdapter kind 0): the status message, and one
 * button that signs in when the status asks for it, or retries when it allows a retry; with
 * neither, the button is hidden. The click goes through the billing list's ActionClickListener
 * kind 0, which picks the sign-in or the retry callback from the status.
 */
package app.status

import android.view.View
import app.billing.BillingStatus
import app.billing.list.ActionClickListener
import app.ui.binding.ActionRowBinding
import place.psycho.prototype.R

object StatusViews {
    internal fun bindStatus(binding: ActionRowBinding, status: BillingStatus, onSignIn: () -> Unit, onRetry: () -> Unit) {
        binding.text.text = status.message
        val button = binding.button
        button.visibility = if (status.signIn || status.retry) View.VISIBLE else View.GONE
        button.setText(if (status.signIn) R.string.menu_sign_in else R.string.error_action_retry)
        button.setOnClickListener(ActionClickListener(status, onSignIn, onRetry, 0))
    }
}
