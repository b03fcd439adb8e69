/*
 * Serializable payload carrying a phone number and an optional ttl.
 */
package app.auth

import kotlinx.serialization.Serializable

@Serializable
data class CallAuthDTO(
    val phone: String,
    val ttl: Int? = null
)
