/*
 * Kind of an AppException from loading a place's schedule. NO_CONNECTION and SERVICE_UNAVAILABLE
 * let the schedule fall back to results already held.
 */
package app.domain

enum class ErrorKind {
    SIGNED_OUT,
    NOT_FOUND,
    SERVICE,
    SERVICE_UNAVAILABLE,
    NO_CONNECTION,
}
