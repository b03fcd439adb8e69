/*
 * Reason of a ReservationException. UNCERTAIN means the change may have gone through.
 */
package app.api

enum class FailureReason {
    SIGNED_OUT,
    REFUSED,
    OFFLINE,
    SERVICE,
    UNCERTAIN,
}
