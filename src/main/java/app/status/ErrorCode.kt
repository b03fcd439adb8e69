/*
 * A status that the support chat helpers map to its label: in progress, cancelled, pending or
 * confirmed.
 */
package app.status

enum class ErrorCode {
    IN_PROGRESS,
    CANCELLED,
    PENDING,
    CONFIRMED,
}
