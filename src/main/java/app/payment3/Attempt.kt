/*
 * Data holder for AttemptSerializer: id is required and the three strings default to null.
 */
package app.payment3

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.Serializable

@Serializable(with = AttemptSerializer::class)
data class Attempt(
    val id: JsonPrimitive,
    val status: String? = null,
    val reason: String? = null,
    val refund: String? = null,
)
