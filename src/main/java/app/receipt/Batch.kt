/*
 * Deserializes a receipt batch and turns it into a bonus points batch, dropping any batch whose
 * quantity is absent, zero or negative. At most one place or room restriction is attached.
 */
package app.receipt

import app.billing2.BonusPointsBatch
import app.billing2.PointsRestriction
import app.pricing.toCentsAmount
import common.Money
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Batch")
data class Batch(
    val quantity: JsonPrimitive? = null,
    val restrictions: List<Restriction>? = null
) {

    /** Positive quantities only; the first "include" restriction naming a room or place is applied. */
    fun toDomainBatch(): BonusPointsBatch? = quantity?.toCentsAmount()

        ?.takeIf { it > Money.ZERO }

        ?.let { amount ->

            val restriction = restrictions.orEmpty()

                .find { it.mode == "include" && (it.room != null || it.place != null) }

                ?.let { PointsRestriction(it.place, it.room) }

            // When no restriction matches, restriction stays null, so the batch carries no place
            // or room limit.
            BonusPointsBatch(amount, restriction)

        }

}
