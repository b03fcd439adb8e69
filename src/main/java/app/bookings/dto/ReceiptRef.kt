/*
 * Receipt reference whose id keeps its raw JSON string or number form.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = ReceiptRefSerializer::class)
data class ReceiptRef(
    val id: JsonPrimitive
)
