/*
 * Kind of a failed session or account request: signed out, a service failure, or no connection.
 */
package app.registration

/** The same kind under the name the account screens use. */
typealias ErrorKind = FailureKind

enum class FailureKind {
    UNAUTHORIZED,
    SERVICE_FAILURE,
    NO_CONNECTION,
}
