/*
 * Captures the revision under the mutex and calls clearInBackground outside it. It then relocks
 * and returns the current access token tagged with that revision, but only if the revision is
 * unchanged and the refresh token has not expired.
 */
package app.auth

import kotlinx.coroutines.sync.withLock

suspend fun expiringToken(ownerRepository: TokenManager): TokenWithExpiry? {
    val (revision, _) = ownerRepository.refreshMutex.withLock {
        val currentCredentials = ownerRepository.getToken() ?: return null

        ownerRepository.revision to currentCredentials
    }

    ownerRepository.clearInBackground()

    return ownerRepository.refreshMutex.withLock {
        val refreshedCredentials = ownerRepository.getToken()
            ?.takeIf {
                ownerRepository.revision == revision &&
                    it.refreshExpires > System.currentTimeMillis()
            }
            ?: return null

        TokenWithExpiry(
            expiresAt = ownerRepository.revision,
            token = refreshedCredentials.accessToken
        )
    }
}
