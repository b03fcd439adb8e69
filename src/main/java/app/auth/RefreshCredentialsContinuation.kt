/*
 * Reads credentials under the lock, then takes one of three paths: return them as they are,
 * refresh early through refreshToken, or invalidate them once the refresh token has expired.
 */
package app.auth

import app.model2.Account
import kotlinx.coroutines.sync.withLock

suspend fun refreshCredentials(owner: TokenManager): Account? {
    val credentials = owner.refreshMutex.withLock { owner.getToken() } ?: return null
    val now = System.currentTimeMillis()

    return if (credentials.refreshExpires > now) {
        // Refresh ahead when less than a minute of the access token is left
        if (credentials.accessExpires - now < 60_000L) {
            owner.refreshToken(credentials)?.toUserSession()
        } else {
            credentials.toUserSession()
        }
    } else {
        // Only the invalidation path retakes the mutex; refreshToken is called here without
        // holding it.
        owner.refreshMutex.withLock { owner.invalidateToken(credentials) }?.toUserSession()
    }
}
