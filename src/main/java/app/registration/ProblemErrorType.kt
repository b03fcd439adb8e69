/*
 * Kind of a failed wallet or account problem request.
 */
package app.registration

/** The same kinds under the name the wallet overview uses. */
typealias OverviewErrorKind = ProblemErrorType

enum class ProblemErrorType {
    SIGNED_OUT,
    OFFLINE,
    SERVICE,
    REFUSED,
}
