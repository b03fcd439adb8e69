/*
 * Holds an account's phone number and optional first and last name.
 */
package app.model2

data class Account(
    val phone: PhoneNumber,
    val firstName: String?,
    val lastName: String?
)
