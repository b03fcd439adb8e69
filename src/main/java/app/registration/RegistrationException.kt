/*
 * Thrown by the account and registration requests (AccountApi): the failure's type, with the
 * server's details when it refused.
 */
package app.registration

class RegistrationException(
    val type: RegistrationErrorType,
    val details: String? = null,
) : Exception(details ?: type.name)
