/*
 * Why a sign-in step failed. AuthRepository maps the server's error codes to these, PhoneVerifier
 * adds the local checks (phone, code format, agreement), and the sign-in screen picks its text and
 * its countdowns by the reason (AuthViewModel.applyError and the verification text builder branch
 * on the declaration position, so the order here is part of the contract).
 */
package app.registration

/** The same reasons under the name the sign-in text builder uses. */
typealias SignInErrorKind = SignInReason

enum class SignInReason {
    INVALID_PHONE,
    INVALID_CODE,
    AGREEMENT_REQUIRED,
    UPDATE_REQUIRED,
    /** 4: the code is no longer valid; a new one may be requested at once. */
    CODE_EXPIRED,
    /** 5: too many wrong codes; sign-in is locked for the server's retry time. */
    ATTEMPTS_EXCEEDED,
    /** 6: codes asked for too often; the next one waits for the server's retry time. */
    TOO_OFTEN,
    /** 7: the verification is gone; sign-in starts again at the phone step. */
    LOGIN_EXPIRED,
    CALL_UNAVAILABLE,
    /** 9: the code entered is wrong; the field is cleared. */
    WRONG_CODE,
    NO_CONNECTION,
    SERVICE_FAILURE,
    BANNED,
    OTHER,
}
