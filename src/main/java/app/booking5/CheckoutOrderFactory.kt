/*
 * Builds CheckoutOrder values from a single selection, either with a given total or priced from
 * the fare table by duration, and exposes CheckoutOrderSerializer.
 */
package app.booking5

import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.KSerializer

class CheckoutOrderFactory {

    fun serializer(): KSerializer<CheckoutOrder> {
        return CheckoutOrderSerializer
    }

    companion object {
        fun createOrder(selection: Selection, totalKopecks: Long): CheckoutOrder {
            val emptyList = emptyList<String>()
            val emptyMap = emptyMap<Long, String>()
            val emptyMap2 = emptyMap<Long, List<EquipmentItem>>()

            // The optional collections are empty, so the serializer leaves them out unless the
            // format asks for defaults.
            return CheckoutOrder(
                listOf(selection),
                totalKopecks,
                emptyList,
                emptyMap,
                emptyMap2
            )
        }

        fun createOrderFromDuration(selection: Selection): CheckoutOrder {
            val minutesBD = BigDecimal.valueOf(selection.minutes.toLong())
            val roomId = fareTotals
            // getValue throws NoSuchElementException when the room has no fare.
            val hourPrice = roomId.getValue(selection.roomId)
            val hourPriceBD = BigDecimal.valueOf(hourPrice.toLong())
            // Hourly fare times hours, rounded half up to whole kopecks: 45 minutes at 333 gives
            // 0.75 × 333 = 249.75, which becomes 250.
            val totalKopecks = hourPriceBD.multiply(minutesBD)
                .divide(BigDecimal.valueOf(60L), 0, RoundingMode.HALF_UP)
                .longValueExact()
            return createOrder(selection, totalKopecks)
        }
    }
}

/** CheckoutOrderFactory's order priced by duration, as RefreshCheckoutState builds it on CheckoutOrder. */
fun CheckoutOrder.Companion.createOrderFromDuration(selection: Selection): CheckoutOrder = CheckoutOrderFactory.createOrderFromDuration(selection)
