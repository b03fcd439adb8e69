/*
 * Kind of a ServiceException from the room search: a server refusal, no connection, or any other
 * service failure.
 */
package app.error

enum class ErrorKind {
    REFUSED,
    NO_CONNECTION,
    SERVICE_FAILURE,
}
