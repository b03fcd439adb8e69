/*
 * Data holder for AttemptSerializer: id is required and the three strings default to null.
 */
package app.payment3

import app.model3.C_2
import kotlinx.serialization.Serializable

@Serializable(with = AttemptSerializer::class)
data class Attempt(
    val id: C_2,
    val status: String? = null,
    val reason: String? = null,
    val refund: String? = null,
)
