/*
 * Kind of a failed account or registration request. The deletion request branches on the
 * position: OFFLINE and SERVICE (1, 2) may have gone through and are checked again, NOT_ALLOWED
 * (5) re-runs the deletion check.
 */
package app.registration

enum class RegistrationErrorType {
    SIGNED_OUT,
    OFFLINE,
    SERVICE,
    REFUSED,
    INVALID,
    NOT_ALLOWED,
}
