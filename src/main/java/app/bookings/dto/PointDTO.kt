/*
 * Holds one point entry of a booking: five text values read through IdSerializer and an optional
 * date string, all defaulting to null. Its companion returns PointSerializer. The flag constructor
 * lets that serializer build an instance from whichever elements were present.
 */
package app.bookings.dto

import app.model3.IdSerializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

data class PointDTO(
    val quantity: @Serializable(IdSerializer::class) JsonPrimitive? = null,
    val refundable: @Serializable(IdSerializer::class) JsonPrimitive? = null,
    val originalQuantity: @Serializable(IdSerializer::class) JsonPrimitive? = null,
    val originalSum: @Serializable(IdSerializer::class) JsonPrimitive? = null,
    val originalFee: @Serializable(IdSerializer::class) JsonPrimitive? = null,
    val originalDate: String? = null,
) {
    // Used by the serializer: a value whose bit in _flags is unset was not decoded and stays null
    constructor(
        _flags: Int,
        originalDate: String?,
        quantity: JsonPrimitive?,
        refundable: JsonPrimitive?,
        originalQuantity: JsonPrimitive?,
        originalSum: JsonPrimitive?,
        originalFee: JsonPrimitive?,
    ) : this(
        quantity = if ((_flags and 0x1) == 0) null else quantity,
        refundable = if ((_flags and 0x2) == 0) null else refundable,
        originalQuantity = if ((_flags and 0x4) == 0) null else originalQuantity,
        originalSum = if ((_flags and 0x8) == 0) null else originalSum,
        originalFee = if ((_flags and 0x10) == 0) null else originalFee,
        originalDate = if ((_flags and 0x20) == 0) null else originalDate,
    )

    /**
     * Prints every field under the name Point rather than the class name.
     */
    override fun toString(): String =
        "Point(quantity=$quantity, refundable=$refundable, originalQuantity=$originalQuantity, originalSum=$originalSum, originalFee=$originalFee, originalDate=$originalDate)"

    companion object {
        /**
         * Returns the single PointSerializer object rather than creating a new serializer per
         * call.
         */
        fun serializer(): KSerializer<PointDTO> = PointSerializer
    }
}
