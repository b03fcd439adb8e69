/*
 * Carries optional pricing data: a single price, an hourly flag, and per-place maps of prices and
 * hourly flags. It is serialized by PriceSerializer.
 */
package app.bookings.dto

import kotlinx.serialization.json.JsonPrimitive
import app.model3.D_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Every field defaults to null, so empty input gives Price(null, null, null, null). The
 * mask-taking constructor keeps a decoded value only when its bit is set; for example, seen = 5
 * keeps price and pricesByPlace and sets the rest to null.
 */
@Serializable(with = PriceSerializer::class)
data class Price(
    val price: JsonPrimitive? = null,
    val hourly: Boolean? = null,
    val pricesByPlace: Map<String, JsonPrimitive>? = null,
    val hourlyByPlace: Map<String, Boolean>? = null,
) {
    // Decoding constructor; each bit of `seen` marks a field read from the input.
    constructor(
        seen: Int,
        price: JsonPrimitive?,
        hourly: Boolean?,
        pricesByPlace: Map<String, JsonPrimitive>?,
        hourlyByPlace: Map<String, Boolean>?,
    ) : this(
        price = if ((seen and 1) == 0) null else price,
        hourly = if ((seen and 2) == 0) null else hourly,
        pricesByPlace = if ((seen and 4) == 0) null else pricesByPlace,
        hourlyByPlace = if ((seen and 8) == 0) null else hourlyByPlace,
    )

    /**
     * Slots follow the element indices. Slots 2 and 3 hold the map serializers that
     * PriceSerializer casts and reuses, and null slots 0 and 1 are elements whose serializer
     * PriceSerializer names directly.
     */
    companion object {
        @JvmField
        val serializers: Array<KSerializer<*>?> = arrayOf(
            null,
            null,
            MapSerializer(String.serializer(), D_2),
            MapSerializer(String.serializer(), Boolean.serializer())
        )
    }
}
