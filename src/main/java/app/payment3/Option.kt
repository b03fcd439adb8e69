/*
 * Data holder for OptionSerializer; method is required, and gateway and tokenId are optional.
 */
package app.payment3

import kotlinx.serialization.Serializable

@Serializable(with = OptionSerializer::class)
data class Option(
    val method: String,
    val gateway: String? = null,
    val tokenId: String? = null,
)
