/*
 * Session outcome that carries the account deletion request that was made.
 */
package app.auth2

import app.model2.AccountDeletionRequest

data class Requested(val request: AccountDeletionRequest) : SessionResult
