/*
 * Data holder for ProfileSerializer; agreementAcceptDate defaults to null when absent.
 */
package app.payment3

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.Serializable

@Serializable(with = ProfileSerializer::class)
data class Profile(
    val agreementAcceptDate: JsonPrimitive? = null,
)
