/*
 * A checkout ready to be sent (StateCoroutine kind 3 reads it from Page.checkoutStatus()): the
 * server's order pending payment, whose summary's id the checkout carries.
 */
package app.checkout

import app.persistence.PendingServerOrder

data class ReadyStatus(val order: PendingServerOrder)
