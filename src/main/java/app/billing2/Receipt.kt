/*
 * Computes a receipt's totals from its items: the final price against a list price, the points and
 * cash sums, the amount due now, and the VAT contained in prices grouped by rate. Every sum goes
 * through sumPrices, which adds unrounded line totals and converts to Money once.
 */
package app.billing2

import common.Money
import money.toMoneyAmount
import java.math.BigDecimal
import java.math.RoundingMode

data class Receipt(
    val items: ArrayList<ReceiptItem>,
    val listPrice: Money?,
    val planDiscount: PlanDiscount?,
    val personSurcharge: Money?,
    val bonusPoints: ArrayList<BonusPointsBatch>,
    val paysLater: Boolean,
) {
    /**
     * Builds a receipt with no list price, discount or surcharge, and with paysLater false, so
     * total equals cashTotal.
     */
    constructor(items: ArrayList<ReceiptItem>, bonusPoints: ArrayList<BonusPointsBatch>) : this(
        items = items,
        listPrice = null,
        planDiscount = null,
        personSurcharge = null,
        bonusPoints = bonusPoints,
        paysLater = false,
    )

    /** Итоговая цена = список − сумма позиций, не ниже 0; без списочной цены — 0. */
    fun finalPrice(): Money {
        // Example: a list price of 100 with items summing to 130 gives −30, which the next line
        // clamps to 0.
        val price = listPrice?.minus(sumPrices(items)) ?: Money.ZERO
        return if (price < Money.ZERO) Money.ZERO else price
    }

    /** The final price as the slot quote reads it (SlotSelectionUpdater). */
    val final: Money get() = finalPrice()

    val pointsTotal: Money get() = sumPrices(items.filter { it.paidByPoints })

    /** Наличными: всё НЕ почасовое и не баллами. */
    val cashTotal: Money
        get() = sumPrices(items.filter { !it.paidByHours && !it.paidByPoints })

    /** К оплате сейчас: при [paysLater] — все позиции, иначе — [cashTotal]. */
    val total: Money get() = if (paysLater) sumPrices(items) else cashTotal

    /** НДС, входящий в цены позиций, по ставкам: только не почасовые позиции
     *  со ставкой > 0; в результат попадают лишь положительные суммы. */
    val discountsByRoom: LinkedHashMap<Int, Money>
        get() {
            // The filter keeps only rates above 0, so requireNotNull in the grouping cannot fail.
            val vat = items.filter { !it.paidByHours && (it.vatRate ?: 0) > 0 }
                .groupBy { requireNotNull(it.vatRate) }
            return vat.mapValues { (_, group) ->
                group.fold(BigDecimal.ZERO) { acc, item ->
                    val rate = item.vatRate ?: 0
                    acc + (
                        if (rate <= 0 || item.paidByHours) BigDecimal.ZERO
                        else (item.lineTotal() * BigDecimal.valueOf(rate.toLong()))
                            .divide(BigDecimal.valueOf(rate.toLong() + 100L), 20, RoundingMode.HALF_UP)
                        )
                }.toMoneyAmount()
            }.filterTo(LinkedHashMap<Int, Money>()) { it.value > Money.ZERO }
        }

    companion object {
        fun sumPrices(items: List<ReceiptItem>): Money =
            items.fold(BigDecimal.ZERO) { acc, item -> acc + item.lineTotal() }.toMoneyAmount()
    }
}
