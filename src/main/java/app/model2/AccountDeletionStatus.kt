/*
 * Where an account deletion request stands. The first four have a status label; a CANCELED
 * request no longer counts as requested.
 */
package app.model2

enum class AccountDeletionStatus {
    PENDING,
    APPROVED,
    REJECTED,
    COMPLETED,
    CANCELED
}
