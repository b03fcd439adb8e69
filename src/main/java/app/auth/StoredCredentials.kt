/*
 * Persisted token pair with millisecond expiry times and account identity, convertible to an
 * Account after phone normalization.
 */
package app.auth

import app.model2.Account
import app.model2.PhoneNumber
import app.phone.normalize as normalizePhone
import kotlinx.serialization.Serializable

/**
 * Persisted credentials. [toString] leaves the tokens out.
 */
@Serializable(StoredCredentialsSerializer::class)
data class StoredCredentials(
    val accessToken: String,
    val accessExpires: Long,
    val refreshToken: String,
    val refreshExpires: Long,
    val phone: String,
    val firstName: String? = null,
    val lastName: String? = null
) {
    /** Account for the stored phone, or null when the phone is not accepted. */
    fun toUserSession(): Account? = normalizePhone(phone)?.let {
        // The Account gets the normalized phone, not the stored string.
        Account(phone = PhoneNumber(it), firstName = firstName, lastName = lastName)
    }

    override fun toString(): String = "StoredCredentials"
}
