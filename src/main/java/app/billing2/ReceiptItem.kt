/*
 * Describes one receipt line whose total is unit price times quantity. lineTotal computes it at
 * full BigDecimal precision, and only moneyTotal converts it to Money.
 */
package app.billing2

import common.Money
import money.toMoneyAmount
import java.math.BigDecimal

data class ReceiptItem(
    val name: String,
    /** Цена ЗА ЕДИНИЦУ. */
    val unitPrice: Money,
    /** Количество. */
    val quantity: BigDecimal,
    /** Почасовая позиция. */
    val paidByHours: Boolean,
    /** Оплачена баллами. */
    val paidByPoints: Boolean,
    /** Ставка НДС позиции в процентах; null — без НДС. */
    val vatRate: Int?,
    val kind: ItemKind,
    val room: Int?,
    /** Учтённые интервалы. */
    val intervals: List<AccountedInterval>,
) {
    /** Итог позиции = цена × количество. */
    val moneyTotal: Money get() = lineTotal().toMoneyAmount()
    /**
     * Example: a unit price of 150 and a quantity of 2.5 give 375. The value is left unrounded so
     * that Receipt can sum lines before converting.
     */
    internal fun lineTotal(): BigDecimal = BigDecimal.valueOf(unitPrice.kopecks) * quantity

    companion object {
        /** Та же позиция с другим количеством. */
        fun withQuantity(item: ReceiptItem, quantity: BigDecimal): ReceiptItem =
            item.copy(quantity = quantity)
    }
}
