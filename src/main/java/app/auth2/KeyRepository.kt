/*
 * Validates an access key, adds it and then reloads the key list. If the add fails in a way that
 * may still have reached the server, the failure is checked against a fresh list before it is
 * reported.
 */
package app.auth2

import app.api.ApiService
import app.registration.KeyErrorType
import app.registration.KeyException
import app.text.matchesKey
import app.utils.isEightDigitCode
import app.utils.normalizeCode

class KeyRepository(private val service: ApiService) {
    /**
     * Input is normalised first and must be an eight-digit code. Otherwise INVALID_KEY is thrown
     * without calling the service.
     */
    suspend fun resolveKey(rawKey: String): Added {
        val key = rawKey.normalizeCode()
        if (!key.isEightDigitCode()) throw KeyException(KeyErrorType.INVALID_KEY, null, null)
        try {
            service.addKey(key)
        } catch (exception: KeyException) {
            // Only OFFLINE and SERVICE failures are checked against the list. A SIGNED_OUT raised
            // by that list call replaces the original exception.
            if (exception.kind != KeyErrorType.OFFLINE && exception.kind != KeyErrorType.SERVICE) throw exception
            // The key may already have been added even though the request failed
            val known = fetchKeys()
            if (known?.any { it.matchesKey(key) } == true) return Added(key = key, refreshedKeys = known)
            throw exception
        }
        return Added(
            key = key,
            refreshedKeys = fetchKeys()
        )
    }

    /**
     * Any KeyException except SIGNED_OUT yields null, so resolveKey can still succeed after a good
     * add, with refreshedKeys set to null. SIGNED_OUT always propagates.
     */
    suspend fun fetchKeys(): List<String>? = try {
        service.listKeys()
    } catch (exception: KeyException) {
        if (exception.kind== KeyErrorType.SIGNED_OUT) throw exception else null
    }
}
