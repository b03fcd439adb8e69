/*
 * Data holder for TokenSerializer; userId is required and label defaults to null.
 */
package app.payment3

import kotlinx.serialization.Serializable

@Serializable(with = TokenSerializer::class)
data class Token(
    val userId: String,
    val label: String? = null,
)
