/*
 * Serializable request body that pairs a phone number with its authorization code.
 */
package app.auth

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizeBody(
    val phone: String,
    val code: String,
)
