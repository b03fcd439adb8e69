/*
 * Kind of a failed wallet or account problem request.
 */
package app.registration

enum class ProblemErrorType {
    SIGNED_OUT,
    OFFLINE,
    SERVICE,
    REFUSED,
}
