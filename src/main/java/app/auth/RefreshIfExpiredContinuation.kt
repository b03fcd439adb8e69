/*
 * Runs action under the refresh mutex, after a cancellation check, only while credentials exist
 * and TokenManager.revision still equals initialCredentials.expiresAt; otherwise it returns null
 * without running action.
 */
package app.auth

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock

suspend fun <T> refreshIfExpired(ownerRepository: TokenManager, initialCredentials: TokenWithExpiry, action: () -> T): T? =
    ownerRepository.refreshMutex.withLock {
        coroutineContext.ensureActive()

        if (
            ownerRepository.revision != initialCredentials.expiresAt ||
            ownerRepository.getToken() == null
        ) {
            return null
        }

        action()
    }
