/*
 * The booking form's cart load that failed (PollLoader; CartSyncCoroutine, pending, too): the
 * server's or the connection's error. CartResult is what the page keeps of that load: CartLoaded or CartFailed.
 */
package app.booking.state

sealed interface CartResult

data class CartFailed(val error: Exception) : CartResult
