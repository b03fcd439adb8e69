/*
 * A cart being paid: its selections, the total in kopecks, and parking codes and equipment lists
 * keyed by Int, both defaulting to empty.
 */
package app.payment3

import app.booking5.CheckoutEquipment
import app.booking5.Selection
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = CartPaymentSerializer::class)
data class CartPayment(
    val selections: List<Selection>,
    val totalKopecks: Long,
    val parkingCodes: Map<Int, String> = emptyMap(),
    val equipment: Map<Int, List<CheckoutEquipment>> = emptyMap(),
) {
    companion object {
        /**
         * CartPaymentSerializer reads this array by element index. Slot 1 is null because
         * totalKopecks is a primitive Long, so the entries must stay in descriptor order.
         */
        val serializers = arrayOf(
            ListSerializer(Selection.serializer()), null,
            MapSerializer(Int.serializer(), String.serializer()),
            MapSerializer(Int.serializer(), ListSerializer(CheckoutEquipment.serializer())),
        )
    }
}
