/*
 * Account from stored credentials, read under the mutex; null when credentials are absent,
 * refresh-expired, or the phone is rejected.
 */
package app.auth

import app.model2.Account
import kotlinx.coroutines.sync.withLock

suspend fun readSession(owner: TokenManager): Account? =
    owner.refreshMutex.withLock {
        owner.getToken()
            ?.takeIf { it.refreshExpires > System.currentTimeMillis() }
            ?.toUserSession()
    }
