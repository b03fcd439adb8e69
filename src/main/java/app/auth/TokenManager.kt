/*
 * Keeps the current session credential in memory, loaded lazily from the session store, and
 * refreshes it against the server. refreshToken runs one refresh at a time under loadMutex, while
 * refreshMutex guards reads and writes of the in-memory credential; when both are held, loadMutex
 * is taken first. Callers pass the credential they saw expire, and each step compares it with the
 * current one, so a credential that was already replaced or cleared is returned instead of
 * refreshed again. Clearing the credential increments a revision that is published through
 * expiryStatusView.
 */
package app.auth

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.persistence.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.l_2
import java.io.IOException

class TokenManager(
    private val storage: SessionStore,
    private val api: DataFetcher,
    private val device: AppDevice,
    private val onLogout: () -> Unit
) {
    private var token: StoredCredentials? = null
    private var tokenLoaded: Boolean = false
    // Refresh token of the last failed refresh and the time until which it is not retried
    private var recentRefresh: Pair<String, Long>? = null
    private val refreshMutex = Mutex()
    private val loadMutex = Mutex()
    /**
     * Holds the revision number, not a time; it is updated after each invalidation.
     */
    private val tokenExpiry = MutableStateFlow(0L)
    val expiryStatusView = tokenExpiry.asStateFlow()
    private var revision = 0L

    suspend fun loadInBackground() = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            getToken()
        }
    }

    internal suspend fun persistInBackground() = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            token = storage.store.readRecord()
            tokenLoaded = true
        }
    }

    suspend fun logoutInBackground() = withContext(Dispatchers.IO) {
        refreshMutex.withLock {
            getToken()?.let { invalidateToken(it) }
        }
    }

    /**
     * Clears the session only if expired is still the current credential; otherwise it returns the
     * current one unchanged. Storage and onLogout failures are ignored, so the in-memory state is
     * always cleared. The callers shown hold refreshMutex around this call.
     */
    fun invalidateToken(expired: StoredCredentials): StoredCredentials? {
        val stored = getToken()
        if (stored != expired) return stored
        token = null
        recentRefresh = null
        runCatching { storage.setCredential(null) }
        runCatching { onLogout() }
        revision++
        tokenExpiry.value = revision
        return null
    }

    suspend fun refreshToken(expired: StoredCredentials): StoredCredentials? = loadMutex.withLock {
        // Mutex is not reentrant, so refreshMutex is held only briefly here and released before
        // the network call.
        val current = refreshMutex.withLock { getToken() }
        if (current != expired) {
            return@withLock current
        }
        val cached = recentRefresh
        // Example: a failure at 1,000 ms stores 11,000, so a retry with the same refresh token at
        // 5,000 returns expired without sending a request.
        if (cached != null && cached.first == expired.refreshToken && System.currentTimeMillis() < cached.second) {
            return@withLock expired
        }
        try {
            val body = DataFetcher.json.encodeToString(
                RefreshBody.serializer(),
                RefreshBody(expired.refreshToken, device.deviceId)
            )
            val responseEl = api.fetchData(ApiRequest("/api/app/auth/refresh", body))
                ?: throw FormatException()
            val newToken = l_2.s(responseEl).decode(expired)
            refreshMutex.withLock {
                // Applies newToken only if no logout or other refresh changed the credential
                // during the request; otherwise it returns whatever is current.
                if (getToken() == expired) {
                    try {
                        storage.setCredential(newToken)
                    } catch (err: IOException) {
                        runCatching { storage.setCredential(null) }
                    }
                    token = newToken
                    recentRefresh = null
                }
                token
            }
        } catch (err: ApiException) {
            // Codes 300 and 406 end the session; other errors keep the current credential
            if (err.code != 300 && err.code != 406) {
                cacheToken(expired)
            } else {
                refreshMutex.withLock { invalidateToken(expired) }
            }
        } catch (err: IOException) {
            cacheToken(expired)
        }
    }

    /**
     * Loads from storage only once; later calls return the cached value, including null. It takes
     * no lock itself.
     */
    fun getToken(): StoredCredentials? {
        if (tokenLoaded) {
            return token
        }
        val loaded = storage.store.readRecord<StoredCredentials>()
        token = loaded
        tokenLoaded = true
        return loaded
    }

    /**
     * The scope that per-account data is kept under: the signed-in phone, or "guest" without a
     * session, with the revision current at that moment.
     */
    suspend fun catalogScope(): CatalogScope = refreshMutex.withLock {
        CatalogScope(getToken()?.phone ?: "guest", revision)
    }

    suspend fun isRevisionCurrent(expired: TokenWithExpiry): Boolean = refreshMutex.withLock {
        // True only when the caller's expiresAt matches the current revision and a session exists.
        expired.expiresAt == revision && getToken() != null
    }

    /**
     * Remembers a failed refresh of the current credential for a short time, so that further
     * refresh calls with the same credential return it without contacting the server again.
     */
    suspend fun cacheToken(expired: StoredCredentials): StoredCredentials? = refreshMutex.withLock {
        if (getToken() == expired) {
            recentRefresh = expired.refreshToken to System.currentTimeMillis() + REFRESH_CACHE_MILLIS
        }
        token
    }

    companion object {
        private const val REFRESH_CACHE_MILLIS = 10_000L
    }
}
