/*
 * A points amount with an optional restriction; ReceiptSummary sums batches per restriction.
 */
package app.billing2

import common.Money

data class BonusPointsBatch(val amount: Money, val restriction: PointsRestriction?)
