/*
 * Pairs a total paid amount with the part of it paid by card.
 */
package app.booking4

import common.Money

data class PaidAmount(val total: Money, val byCard: Money)
