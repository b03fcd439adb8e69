/*
 * Turns a token response into credential objects. toAccessToken parses only the access pair.
 * toAuthSession builds full stored credentials for a phone after checking the reported user's
 * phone. refresh merges a new response into earlier credentials and keeps the old refresh values
 * when the response leaves them out. Bad timestamps or a phone mismatch throw FormatException.
 */
package app.auth

import app.api2.FormatException
import app.format.ensureBy
import app.phone.normalize
import app.util.asAscii
import app.util.isoToInstant
import kotlinx.serialization.Serializable

@Serializable
data class AppTokensDTO (
    val accessToken: String,
    val accessExpires: String,
    val refreshToken: String? = null,
    val refreshExpires: String? = null,
    val user: UserDTO? = null,
) {
    @Throws(FormatException::class)
    fun toAccessToken(): AccessToken {
        val accessToken1 = accessToken.asAscii()
        val accessExpires1 = this.accessExpires?.isoToInstant() ?: throw FormatException()
        return AccessToken(accessToken1, accessExpires1)
    }

    @Throws(FormatException::class)
    fun toAuthSession(phone: String): StoredCredentials {
        // The phone reported for the user must match the phone the session was requested for
        val normalizedActive = user?.phone?.let { normalize(it) ?: throw FormatException() }
            ?: phone
        if (phone != normalizedActive) {
            throw FormatException()
        }
        // Goes through toAccessToken, so the access token gets the same parsing as in the
        // standalone conversion.
        val accessToken1 = toAccessToken().token
        val accessExpires1 = this.accessExpires?.isoToInstant() ?: throw FormatException()
        val refreshToken1 = this.refreshToken.asAscii()
        val refreshExpires1 = this.refreshExpires?.isoToInstant() ?: throw FormatException()
        val mobileNumber = phone.ensureBy()
        val firstName1 = user?.firstName
        val lastName1 = user?.lastName
        return StoredCredentials(
            accessToken1,
            accessExpires1,
            refreshToken1,
            refreshExpires1,
            mobileNumber,
            firstName1,
            lastName1,
        )
    }

    @Throws(FormatException::class)
    fun refresh(previous: StoredCredentials): StoredCredentials {
        val accessToken1 = this.accessToken.asAscii()
        val accessExpires1 = this.accessExpires?.isoToInstant() ?: throw FormatException()
        // A refresh response may leave out the refresh pair, so the earlier values are kept, as
        // are the phone and names.
        val refreshToken1 = refreshToken?.asAscii() ?: previous.refreshToken
        val refreshExpires1 = refreshExpires?.isoToInstant() ?: previous.refreshExpires
        val mobileNumber = previous.phone
        return StoredCredentials(
            accessToken1,
            accessExpires1,
            refreshToken1,
            refreshExpires1,
            mobileNumber,
            previous.firstName,
            previous.lastName,
        )
    }

    companion object
}
