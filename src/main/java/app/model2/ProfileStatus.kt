/*
 * Verification status of the user's profile: confirmed, waiting for its passport check
 * (UNCONFIRMED), rejected or canceled. BookingTextFormatter picks the verification texts by it;
 * the passport flow (PassportPresenter, ActionReference, SubmitResultCoroutine) submits and keeps
 * a passport draft only while it is UNCONFIRMED.
 */
package app.model2

/** The same status under the name the passport flow reads. */
typealias EmailStatus = ProfileStatus

enum class ProfileStatus {
    CONFIRMED,
    UNCONFIRMED,
    REJECTED,
    CANCELED,
}
