/*
 * Turns the backend's loosely typed receipt JSON into the domain Receipt, reading values given as
 * JsonPrimitive with lenient parsing. Bad or unknown parts are dropped or given a default instead
 * of failing the whole receipt. An unknown item type becomes PIECE, a broken interval is skipped,
 * and an unknown discount type removes the plan discount. A person surcharge of zero or less
 * becomes null.
 */
package app.receipt

import app.billing2.DiscountKind
import app.billing2.ItemInterval
import app.billing2.ItemKind
import app.billing2.PlanDiscount
import app.billing2.Receipt
import app.billing2.ReceiptItem
import app.helpers.AppHelpers
import app.pricing.toCentsAmount
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import java.math.RoundingMode

/** The same DTO under the name the payment state and the estimate import. */
typealias ReceiptDto = ReceiptDTO

/**
 * Полный расчёт стоимости в сыром формате backend-а.
 */
@Serializable
data class ReceiptDTO(
    val items: List<Item>,
    val noSaleSum: JsonPrimitive? = null,
    val planDiscount: Plan? = null,
    val personSurcharge: JsonPrimitive? = null,
    val bonusPointsList: List<Batch>? = null,
    val toFuturePayment: JsonPrimitive? = null,
) {
    /**
     * Преобразует DTO расчёта стоимости в точную доменную модель.
     */
    fun toModel(): Receipt =
        Receipt(
            items = ArrayList(items.map { item ->
                ReceiptItem(
                    name = item.name,
                    unitPrice = item.price.toCentsAmount(),
                    quantity = item.quantity.content.toBigDecimal().setScale(7, RoundingMode.HALF_UP),
                    paidByHours = AppHelpers.isTrueValue(item.paidByHours),
                    paidByPoints = AppHelpers.isTrueValue(item.paidByPoints),
                    vatRate = item.vat?.content?.toBigDecimalOrNull()?.setScale(0, RoundingMode.HALF_UP)?.intValueExact(),
                    kind = when (item.type) {
                        "reservationTime" -> ItemKind.RESERVATION_TIME
                        "bonus" -> ItemKind.BONUS
                        else -> ItemKind.PIECE
                    },
                    room = item.room?.intOrNull,
                    intervals = item.intervals.orEmpty()
                        .mapNotNull { interval ->
                            val start = interval.start?.intOrNull ?: return@mapNotNull null
                            // An interval whose start or end is missing or not an integer is
                            // dropped. For example, start 540 with end null gives no ItemInterval,
                            // and the other intervals are kept.
                            val end = interval.end?.intOrNull ?: return@mapNotNull null
                            ItemInterval(start, end)
                        },
                )
            }),
            listPrice = noSaleSum?.toCentsAmount(),
            planDiscount = planDiscount?.let {
                // Only the type strings "daily" and "morning" are recognised. Any other value maps
                // to null.
                val kind = when (it.type) {
                    "daily" -> DiscountKind.DAILY
                    "morning" -> DiscountKind.MORNING
                    else -> null
                }
                // If the kind is unknown, planDiscount is null even when a sum is present.
                kind?.let { known -> PlanDiscount(known, it.sum.toCentsAmount()) }
            },
            personSurcharge = personSurcharge?.toCentsAmount()?.takeIf { it > common.Money.ZERO },
            bonusPoints = ArrayList(bonusPointsList.orEmpty().mapNotNull { it.toDomainBatch() }),
            paysLater = AppHelpers.isTrueValue(toFuturePayment),
        )

    /**
     * This empty companion lets extension members be declared on ReceiptDTO.Companion.
     */
    internal companion object
}
