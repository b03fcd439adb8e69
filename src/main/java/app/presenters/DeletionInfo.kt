/*
 * The loaded account-deletion screen: reservation lines, the note (null: none), what the user
 * loses, the existing request's line, and whether confirming, sending and cancelling apply.
 */
package app.presenters

data class DeletionInfo(
    val reservations: List<String>,
    val note: String?,
    val losses: List<String>,
    val requestText: String?,
    val canConfirm: Boolean,
    val sending: Boolean,
    val canCancel: Boolean,
)
