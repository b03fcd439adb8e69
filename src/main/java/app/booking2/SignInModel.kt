/*
 * What the sign-in code screen shows, built by BookingTextFormatter.buildVerificationUiState from
 * the SignInState and rendered by VerifyCodeScreen.applyState: the stage, the phone typed, the
 * texts (intro prompt, formatted phone, hint, error notice), the busy, waiting, input and
 * countdown flags, whether the code field is to be cleared, and the two action buttons.
 */
package app.booking2

import app.account.ContactChannel

data class SignInModel(
    val stage: ContactChannel,
    val phoneInput: String,
    val isBusy: Boolean,
    val isAccepted: Boolean,
    val isInputEnabled: Boolean,
    val intro: String?,
    val detail: String?,
    val hint: String?,
    val isWaitingForCall: Boolean,
    val isResendCountdown: Boolean,
    val notice: String?,
    val isClearCode: Boolean,
    val primary: ChallengeAction?,
    val secondary: ChallengeAction?,
)
