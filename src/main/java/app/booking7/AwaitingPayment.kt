package app.booking7

import common.Money

/**
 * Waiting for the payment of a receipt.
 */
data class AwaitingPayment(val receiptID: Long, val amount: Money?) : PaymentStatus
