/*
 * Condenses a Receipt into summary lines and charges, all computed once in the constructor. Items
 * merge by LineKey, and reservation-time lines for the first reserved room are split: the part of
 * each unit price up to the person surcharge goes to the overflow charge, and the rest goes to the
 * hourly charge. Other lines become plain charges, with separate totals for hour-paid items and
 * bonus points.
 */
package app.billing2

import common.Money
import java.math.BigDecimal
import money.toMoneyAmount

class ReceiptSummary(val receipt: Receipt) {
    val lineItems: List<ReceiptItem>
    val reservationTime: Int?
    val reservationItems: List<ReceiptItem>
    val maxAmount: Money
    val total: Money

    val planKind: DoorDrawable?
    val daily: Boolean
    val hourlyCharge: Charge?
    val overflowCharge: Charge?
    val charges: List<Charge>

    val taxableTotal: BigDecimal
    val creditTotal: Money
    val bonusPointsByRestriction: Map<PointsRestriction?, Money>

    init {
        // Group items by kind, name, room, price and intervals
        val grouped = receipt.items.groupBy { item ->
            LineKey(item.kind, item.name, item.room, item.unitPrice, item.intervals)
        }

        // Merge items with same key by summing quantities
        lineItems = grouped.values.map { sameItems ->
            val firstItem = sameItems.first()
            val totalQuantity = sameItems.sumOf { item -> item.quantity }
            // The first item of each group supplies every field except the summed quantity.
            ReceiptItem.withQuantity(firstItem, totalQuantity)
        }

        // Null when no reservation-time line exists or the first one has no room; in that case
        // only roomless reservation lines match.
        reservationTime = lineItems.firstOrNull { it.kind == ItemKind.RESERVATION_TIME }?.room
        reservationItems = lineItems.filter {
            it.kind == ItemKind.RESERVATION_TIME && it.room == reservationTime
        }

        // Set before cappedAmount runs below, since that method reads it.
        maxAmount = (receipt.personSurcharge ?: Money.ZERO)

        // Example: a surcharge of 300 caps items 500 x 2 and 200 x 1 to 300 and 200, totalling 800
        // kopecks.
        val minimumPriceSum = reservationItems
            .sumOf { item ->
                BigDecimal.valueOf(cappedAmount(item).kopecks) * item.quantity
            }
        total = minimumPriceSum.toMoneyAmount()

        // Kept only on an exact match with the final price; daily ignores that condition.
        val discount = receipt.planDiscount?.let { discount ->
            if (discount.amount == receipt.finalPrice()) discount else null
        }

        planKind = discount?.kind
        daily = receipt.planDiscount?.kind == DoorDrawable.DAILY

        hourlyCharge = if (reservationItems.isEmpty()) {
            null
        } else {
            // In the example, the rate prices are 500-300=200 and 200-200=0.
            Charge(
                name = reservationItems.first().name,
                amount = reservationItems.sumOf { it.lineTotal() }.toMoneyAmount().minus(total),
                rates = reservationItems.map { item ->
                    Rate(item.intervals, item.quantity, item.unitPrice.minus(cappedAmount(item)))
                },
                hourly = true
            )
        }

        overflowCharge = if (total <= Money.ZERO) {
            null
        } else {
            // Items with equal caps merge, so the example gives rates 300 x 2 and 200 x 1.
            Charge(
                name = "",
                amount = total,
                rates = reservationItems
                    .filter { cappedAmount(it) > Money.ZERO }
                    .groupBy { cappedAmount(it) }
                    .map { (price, items) ->
                        Rate(
                            intervals = emptyList(),
                            quantity = items.sumOf { item -> item.quantity },
                            price = price
                        )
                    },
                hourly = true
            )
        }

        // Reservation lines for other rooms land here, still flagged hourly.
        charges = lineItems
            .filter { !(it.kind == ItemKind.RESERVATION_TIME && it.room == reservationTime) }
            .map {
                Charge(
                    name = it.name,
                    amount = it.moneyTotal,
                    rates = listOf(Rate(it.intervals, it.quantity, it.unitPrice)),
                    hourly = it.kind == ItemKind.RESERVATION_TIME
                )
            }

        taxableTotal = if (receipt.paysLater) {
            BigDecimal.ZERO
        } else {
            // Sums the quantities of the unmerged items, not their prices.
            receipt.items.filter { it.paidByHours }.sumOf { it.quantity }
        }

        creditTotal = Receipt.sumPrices(receipt.items.filter { it.paidByHours })
            .takeUnless { receipt.paysLater } ?: Money.ZERO

        // Without batches, the whole points total sits under the null key.
        bonusPointsByRestriction = if (receipt.paysLater || receipt.pointsTotal <= Money.ZERO) {
            emptyMap()
        } else if (receipt.bonusPoints.isEmpty()) {
            mapOf(null to receipt.pointsTotal)
        } else {
            receipt.bonusPoints
                .groupBy { it.restriction }
                .mapValues { (_, points) -> points.fold(Money.ZERO) { sum, point -> sum.plus(point.amount) } }
        }
    }

    /**
     * Returns the smaller of maxAmount and the unit price.
     */
    private fun cappedAmount(ri: ReceiptItem): Money {
        return if (maxAmount > ri.unitPrice) ri.unitPrice else maxAmount
    }
}
