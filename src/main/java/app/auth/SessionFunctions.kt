/*
 * The sign-in side of TokenManager, as AuthRepository calls it: saveSession stores the credentials
 * a completed sign-in returned and gives their account; readStoredToken reads the refresh token of
 * the stored session (what a revoke sends). Both run under the manager's refresh mutex.
 */
package app.auth

import app.api2.FormatException
import app.model2.Account
import kotlinx.coroutines.sync.withLock

suspend fun saveSession(owner: TokenManager, credentials: StoredCredentials): Account =
    owner.refreshMutex.withLock {
        val account = credentials.toUserSession() ?: throw FormatException()
        owner.storeCredentials(credentials)
        account
    }

suspend fun readStoredToken(owner: TokenManager): String? =
    owner.refreshMutex.withLock { owner.getToken()?.refreshToken }
