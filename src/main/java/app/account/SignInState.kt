/*
 * Holds the sign-in screen state as an immutable data class, which by default starts at the phone
 * stage with no user and nothing loading.
 */
package app.account

import app.registration.SignInUser

data class SignInState(
    val stage: ContactChannel = ContactChannel.PHONE,
    val phoneInput: String = "",
    val verificationId: String? = null,
    val isLoading: Boolean = false,
    val sending: Boolean = false,
    val isRetry: Boolean = true,
    val callNumber: String? = null,
    val nowMillis: Long = 0,
    val otpDeadline: Long = 0,
    val lockoutDeadline: Long = 0,
    val callDeadline: Long = 0L,
    val callInitiated: Boolean = false,
    val error: SignInUser? = null,
    val code: String = "",
) {
    /**
     * Prints only the stage, so the phone input, verification ID and user stay out of string
     * output.
     */
    override fun toString(): String = "SignInState($stage)"
}
