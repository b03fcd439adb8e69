/*
 * Session outcome of an account deletion check, with any earlier deletion request and whether and
 * why it was refused.
 */
package app.auth2

import app.model2.AccountDeletionCheck
import app.model2.AccountDeletionRequest

data class Checked(
    val check: AccountDeletionCheck,
    val previous: AccountDeletionRequest?,
    val refused: Boolean,
    val refusal: String?
) : SessionResult
