/*
 * Draws a screen's error block: hidden while loading or without a message; otherwise the message
 * with a sign-in button when the state asks for sign-in, else a retry button when it offers retry.
 */
package app.common

import androidx.core.view.isVisible
import app.bindings.ErrorBinding
import app.ui.LoadState

fun bindErrorState(binding: ErrorBinding, state: LoadState, retry: () -> Unit, signIn: () -> Unit) {
    val message = state.message
    binding.root.isVisible = !state.loading && message != null
    binding.message.text = message
    binding.signInButton.isVisible = state.signIn
    binding.signInButton.setOnClickListener { signIn() }
    binding.retryButton.isVisible = !state.signIn && state.retry
    binding.retryButton.setOnClickListener { retry() }
}
