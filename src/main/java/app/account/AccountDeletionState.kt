/*
 * Holds the last session response plus flags for a normal or a forced request.
 */
package app.account

import app.auth2.SessionResult

internal data class AccountDeletionState(
    val response: SessionResult? = null,
    val loading: Boolean = false,
    val submitting: Boolean = false
)
