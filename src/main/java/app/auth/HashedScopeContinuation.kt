/*
 * Builds the scope under the refresh mutex, so the key and the revision come from one consistent
 * credentials state.
 */
package app.auth

import java.security.MessageDigest
import kotlinx.coroutines.sync.withLock

/** Scope key is the hex SHA-256 of the phone, or "guest" without valid credentials. */
suspend fun hashedScope(owner: TokenManager): CatalogScope =
    owner.refreshMutex.withLock {
        // Refresh-expired credentials count as absent; each digest byte becomes two hex digits, so
        // the key has 64 characters.
        CatalogScope(
            key = owner.getToken()
                ?.takeIf { it.refreshExpires > System.currentTimeMillis() }
                ?.phone
                ?.let { phone ->
                    MessageDigest.getInstance("SHA-256")
                        .digest(phone.toByteArray(Charsets.UTF_8))
                        .joinToString("") { "%02x".format(it) }
                }
                ?: "guest",
            revision = owner.revision
        )
    }
