/*
 * Holds a deletion request's id, status and optional notice text.
 */
package app.model2

data class AccountDeletionRequest(
    val id: Long,
    val status: AccountDeletionStatus,
    val notice: String?
)
