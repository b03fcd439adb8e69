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
    val canResend: Boolean = false,
    val isCodeSent: Boolean = true,
    val errorMessage: String? = null,
    val resendTimeoutMillis: Long = 0,
    val elapsedMillis: Long = 0,
    val retryCount: Long = 0,
    val lastUpdatedMillis: Long = 0L,
    val isSignedIn: Boolean = false,
    val user: SignInUser? = null,
) {
    /**
     * Prints only the stage, so the phone input, verification ID and user stay out of string
     * output.
     */
    override fun toString(): String = "SignInState($stage)"
}
